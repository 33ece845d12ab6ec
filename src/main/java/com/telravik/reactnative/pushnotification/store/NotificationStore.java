/*
 * Persists notifications as JSON strings in one private SharedPreferences file, keyed by each
 * notification's id. add serializes through NotificationAttributes.toJsonString and writes under
 * attributes.id. get and getAll read the strings back and parse them with
 * NotificationAttributes.from, and remove deletes by key. Every method opens the same file through
 * getPreferences, so the methods share state only through storage and need no particular call
 * order.
 */
package com.telravik.reactnative.pushnotification.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.telravik.reactnative.pushnotification.attributes.NotificationAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Storage of {@link NotificationAttributes}
 */
public class NotificationStore
{
    private static final String TAG = NotificationStore.class.getSimpleName();

    /**
     * Name of the preferences file; changing it would orphan every notification stored under the
     * old name.
     */
    private static final String PREFERENCES_KEY = "rn_push_notification";


    /**
     * @param context Context to access the storage
     * @return All of the identifiers of the stored notifications
     */
    @NonNull
    public static Set<String> getAllIds(@NonNull Context context)
    {
        // Returns every key in the file, including keys whose values getAll would skip because
        // they are not strings or fail to parse, so an id from here does not guarantee that get
        // returns non-null.
        return getPreferences(context).getAll().keySet();
    }

    /**
     * Extract all of the {@link NotificationAttributes} from storage
     *
     * @param context Context to access the storage
     * @return All of the parsed {@link NotificationAttributes} objects
     */
    @NonNull
    public static List<NotificationAttributes> getAll(@NonNull Context context)
    {
        List<NotificationAttributes> notifications = new ArrayList<>();
        for (Object notification : getPreferences(context).getAll().values())
        {
            // Entries that are not strings, or that from cannot parse into a non-null object, are
            // dropped silently, so this list can be shorter than getAllIds.
            if (notification instanceof String)
            {
                NotificationAttributes attributes =
                    NotificationAttributes.from((String) notification);
                if (attributes != null)
                {
                    notifications.add(attributes);
                }
            }
        }
        return notifications;
    }

    /**
     * @param context Context to access the storage
     * @param id This is the identifier provided to {@link NotificationAttributes}.
     * @return A parsed {@link NotificationAttributes} object for the {@code id} specified or {@code null} if one cannot be found
     */
    @Nullable
    public static NotificationAttributes get(@NonNull Context context, @NonNull String id)
    {
        String notification = getPreferences(context).getString(id, null);
        if (notification != null)
        {
            // This can still return null when the stored string cannot be parsed.
            return NotificationAttributes.from(notification);
        }
        return null;
    }

    /**
     * Store a notification
     *
     * @param context Context to access the storage
     * @param attributes Notification to store
     */
    public static void add(@NonNull Context context, @NonNull NotificationAttributes attributes)
    {
        Log.d(TAG, "add: " + attributes);

        String json = attributes.toJsonString();
        // When serialization yields null, nothing is written and no error is reported, and any
        // existing entry with the same id is left as it was.
        if (json != null)
        {
            // Writing under an existing id replaces that entry. apply updates the in-memory
            // preferences at once and writes to disk asynchronously, so a later get in this
            // process sees the new value.
            getPreferences(context).edit().putString(attributes.id, json).apply();
        }
    }

    /**
     * Removes a stored notification
     *
     * @param context Context to access the storage
     * @param id This is the identifier provided to {@link NotificationAttributes}.
     */
    public static void remove(@NonNull Context context, @NonNull String id)
    {
        Log.d(TAG, "remove: " + id);

        getPreferences(context).edit().remove(id).apply();
    }

    /**
     * @param context Context to access the storage
     * @return Reference to the storage
     */
    private static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

}
