/*
 * Sets the launcher icon badge count through two routes, each probed once and then reused.
 * setApplicationIconBadgeNumber first resolves the app's launcher component if it hasn't been
 * found yet, then runs the general ShortcutBadger route and the older Samsung home-screen route in
 * turn. Each route keeps a nullable Boolean: null means untested, and the first call's outcome
 * decides whether every later call on this instance uses that route, so the instance should be
 * kept and reused.
 */
package com.telravik.reactnative.pushnotification.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadger;
import me.leolin.shortcutbadger.impl.SamsungHomeBadger;

public class BadgeManager {

    private static final String TAG = BadgeManager.class.getSimpleName();

    /**
     * Besides drawing badges, its list of supported launcher packages is what identifies a Samsung
     * home screen.
     */
    private final Badger LEGACY_SAMSUNG_BADGER = new SamsungHomeBadger();

    private final Context context;
    private ComponentName componentName;
    private Boolean applyAutomaticBadger;
    private Boolean applySamsungBadger;

    public BadgeManager(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Sets the application icon badge with provided number.
     *
     * You can continually call this method to update the badge number as required. It will
     * automatically choose the best way of doing it.
     *
     * @param number Icon badge number
     */
    public void setApplicationIconBadgeNumber(int number) {
        // The component is cached once found; if the package has no launch intent it stays null
        // and the lookup is retried on the next call.
        if (componentName == null) {
            final Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());

            if (intent != null) {
                componentName = intent.getComponent();
            }
        }

        tryAutomaticBadge(context, number);
        tryLegacySamsungBadge(context, number);
    }

    private void tryAutomaticBadge(Context context, int number) {
        if (applyAutomaticBadger == null) {
            // The first call both tests and applies the count; false turns this route off for the
            // life of the instance, while true also applies the count again just below.
            applyAutomaticBadger = ShortcutBadger.applyCount(context, number);
            Log.i(TAG, "tryAutomaticBadge: " + applyAutomaticBadger);
        }

        if (applyAutomaticBadger) {
            ShortcutBadger.applyCount(context, number);
        }
    }

    private void tryLegacySamsungBadge(Context context, int number) {
        if (applySamsungBadger == null) {
            // Short-circuit: the badge is only attempted when the current home app is a listed
            // Samsung launcher, so on other devices this becomes false without calling the badger.
            applySamsungBadger = isLegacySamsungLauncher(context) &&
                    applyLegacySamsungBadge(context, number);

            Log.i(TAG, "tryLegacySamsungBadge: " + applySamsungBadger);
        }

        if (applySamsungBadger) {
            applyLegacySamsungBadge(context, number);
        }
    }

    private boolean isLegacySamsungLauncher(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        final PackageManager packageManager = context.getPackageManager();
        final ResolveInfo resolveInfo =
                packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean isLegacySamsungLauncher = false;

        // When no default home app is chosen the resolved activity is the system chooser, whose
        // class name contains "resolver", and the device is treated as not Samsung.
        if (resolveInfo != null &&
                !resolveInfo.activityInfo.name.toLowerCase().contains("resolver")) {

            final String currentHomePackage = resolveInfo.activityInfo.packageName;
            isLegacySamsungLauncher = LEGACY_SAMSUNG_BADGER.getSupportLaunchers()
                    .contains(currentHomePackage);
        }

        return isLegacySamsungLauncher;
    }

    private boolean applyLegacySamsungBadge(Context context, int number) {
        boolean success = true;

        try {
            // Any exception from the badger is logged and reported as false, which disables this
            // route if it happens on the probing call.
            LEGACY_SAMSUNG_BADGER.executeBadge(context, componentName, number);
        } catch (Exception e) {
            Log.w(TAG, "applyLegacySamsungBadge failed", e);
            success = false;
        }

        return success;
    }
}
