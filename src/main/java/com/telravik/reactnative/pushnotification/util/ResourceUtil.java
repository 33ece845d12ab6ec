/*
 * Looks up the host app's resources by name at run time and turns the ids into RemoteViews or
 * sound Uris. Every named lookup goes through getResourceId, which searches the app's own package,
 * and zero means not found throughout. Callers such as getRemoteViews and getSoundUri test for
 * zero before building their result. getAppIconResourceId instead reads the icon from the
 * package's ApplicationInfo.
 */
package com.telravik.reactnative.pushnotification.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

/**
 * Utility methods for interacting with resource ids
 */
public class ResourceUtil
{

    /**
     * Get a resource id of a specified resource name and type
     *
     * @param context Context for accessing resources
     * @param type Type of the resource (i.e. {@code "layout"} as an example)
     * @param name Name of the resource (i.e. {@code "main_activity"} as an example)
     * @return The id of the resource, zero if the resource could not be found
     */
    @IdRes
    public static int getResourceId(@NonNull Context context, @Nullable String type, @Nullable
        String name)
    {
        if (name != null)
        {
            // Resources.getIdentifier returns zero when no resource of that name and type exists
            // in the package; a null name returns zero without asking Resources.
            return context.getResources().getIdentifier(
                name, type, context.getPackageName());
        }
        return 0;
    }


    /**
     * Get a layout resource id for the specified {@code name}
     *
     * @param context Context for accessing resources
     * @param name Name of the layout resource
     * @return The layout resource id, zero if the resource could not be found
     */
    @LayoutRes
    public static int getLayoutResourceId(@NonNull Context context, @Nullable String name)
    {
        return getResourceId(context, "layout", name);
    }

    /**
     * Get remote views for a specified layout resource name
     *
     * @param context Context for accessing resources
     * @param name Name of the layout resource
     * @return Remote views corresponding to the specified layout, null if it cannot be found
     */
    @Nullable
    public static RemoteViews getRemoteViews(@NonNull Context context, @Nullable String name)
    {
        int layoutId = getLayoutResourceId(context, name);
        if (layoutId != 0)
        {
            // The layout id belongs to this package, so the RemoteViews is built against the same
            // package name that was used for the lookup.
            return new RemoteViews(context.getPackageName(), layoutId);
        }
        return null;
    }

    /**
     * Get a mipmap resource id for the specified {@code name}
     *
     * @param context Context for accessing resources
     * @param name Name of the mipmap resource
     * @return The mipmap resource id, zero if the resource could not be found
     */
    @IdRes
    public static int getIconResourceId(@NonNull Context context, @Nullable String name)
    {
        // Only the mipmap type is searched, so an icon placed under drawable resolves to zero.
        return getResourceId(context, "mipmap", name);
    }


    /**
     * Get the resource id of the application's icon
     *
     * @param context Context for accessing resources
     * @return The resource id of the application's icon, zero if the resource could not be found
     */
    @IdRes
    public static int getAppIconResourceId(@NonNull Context context)
    {
        try
        {
            String appPackage = context.getPackageName();
            ApplicationInfo appInfo =
                context.getPackageManager().getApplicationInfo(appPackage, PackageManager.GET_META_DATA);
            // An icon value of zero means the package declares no icon. A missing package is
            // swallowed below, and both paths end by returning zero.
            if (appInfo.icon != 0)
            {
                return appInfo.icon;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }

        return 0;
    }


    /**
     * Get the Uri to a sound resource name
     *
     * @param context Context for finding the resource
     * @param soundName Name of the sound resource
     * @return The uri to the sound resource, null if the resource could not be found
     */
    @Nullable
    public static Uri getSoundUri(@NonNull Context context, @Nullable String soundName)
    {
        if (soundName != null)
        {
            // The sound name may include a file extension, which resource names do not. Try the
            // full name first, then the name without its extension.
            int soundResId = getResourceId(context, "raw", soundName);
            if (soundResId == 0)
            {
                // For example, "chime.mp3" is first tried as a raw resource of that full name,
                // then as "chime". lastIndexOf strips only the final extension, so "alert.v2.ogg"
                // becomes "alert.v2".
                int lastDotPosition = soundName.lastIndexOf('.');
                if (lastDotPosition != -1)
                {
                    String soundNameWithoutExtension = soundName.substring(0, lastDotPosition);
                    soundResId = getResourceId(context, "raw", soundNameWithoutExtension);
                }
            }
            if (soundResId != 0)
            {
                // Builds an android.resource Uri that addresses the raw resource by package name
                // and numeric id rather than by name.
                return Uri.parse("android.resource://" + context.getPackageName()
                    + "/" + soundResId);
            }
        }
        return null;
    }
}
