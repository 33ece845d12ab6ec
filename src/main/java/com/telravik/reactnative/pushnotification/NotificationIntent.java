/*
 * Builds the intents that carry a notification through the system and reads them back: the
 * broadcast an alarm fires for a scheduled notification, the broadcasts or launch intents of a
 * notification's tap and its actions, the deep-link intent and the text input of an action.
 */
package com.telravik.reactnative.pushnotification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.RemoteInput;

import com.telravik.reactnative.pushnotification.attributes.ActionAttributes;
import com.telravik.reactnative.pushnotification.attributes.NotificationAttributes;
import com.telravik.reactnative.pushnotification.scheduler.SchedulerReceiver;

public class NotificationIntent {
    public static final String ACTION_BACKGROUND_NOTIFICATION =
            "com.telravik.reactnative.pushnotification.action.BACKGROUND_NOTIFICATION";
    public static final String ACTION_SCHEDULED_NOTIFICATION =
            "com.telravik.reactnative.pushnotification.action.SCHEDULED_NOTIFICATION";

    private static final String EXTRA_NOTIFICATION = "notification";
    private static final String EXTRA_ACTION = "action";
    private static final String EXTRA_DEEP_LINK = "deepLink";

    /**
     * Result key of the text typed into a textEdit action.
     */
    private static final String KEY_INPUT = "input";

    /**
     * One PendingIntent per notification id: the request code comes from the id, and extras are
     * not compared, so a null bundle finds the same intent for cancelling.
     */
    @NonNull
    public static PendingIntent buildScheduleIntent(@NonNull Context context,
                                                    @NonNull String id,
                                                    @Nullable Bundle notification) {
        final Intent intent = new Intent(context, SchedulerReceiver.class)
                .setAction(ACTION_SCHEDULED_NOTIFICATION)
                .putExtra(EXTRA_NOTIFICATION, notification);

        return PendingIntent.getBroadcast(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The intent of a tap (action null) or of one action: a background broadcast with the
     * notification, the action id and its deep link, or the app's launch intent when the action
     * has showApp.
     */
    @NonNull
    public static PendingIntent buildNotificationIntent(@NonNull Context context,
                                                        @NonNull NotificationAttributes notification,
                                                        @Nullable ActionAttributes action) {
        final String actionId = action != null ? action.id : null;
        final int requestCode = (notification.id + ":" + actionId).hashCode();

        if (action != null && action.showApp) {
            final Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName())
                    .putExtra(EXTRA_NOTIFICATION, notification.toBundle())
                    .putExtra(EXTRA_ACTION, actionId);

            return PendingIntent.getActivity(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final Intent intent = new Intent(context, SchedulerReceiver.class)
                .setAction(ACTION_BACKGROUND_NOTIFICATION)
                .putExtra(EXTRA_NOTIFICATION, notification.toBundle())
                .putExtra(EXTRA_ACTION, actionId)
                .putExtra(EXTRA_DEEP_LINK, action != null ? action.deepLink : null);

        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Nullable
    public static Bundle getNotification(@NonNull Intent intent) {
        return intent.getBundleExtra(EXTRA_NOTIFICATION);
    }

    @Nullable
    public static NotificationAttributes getNotificationAttributes(@NonNull Intent intent) {
        final Bundle notification = getNotification(intent);
        return notification != null ? NotificationAttributes.from(notification) : null;
    }

    @Nullable
    public static String getAction(@NonNull Intent intent) {
        return intent.getStringExtra(EXTRA_ACTION);
    }

    @Nullable
    public static String getInput(@NonNull Intent intent) {
        final Bundle results = RemoteInput.getResultsFromIntent(intent);
        final CharSequence input = results != null ? results.getCharSequence(KEY_INPUT) : null;
        return input != null ? input.toString() : null;
    }

    @Nullable
    public static String getDeepLink(@NonNull Intent intent) {
        return intent.getStringExtra(EXTRA_DEEP_LINK);
    }

    /**
     * Started from a service, so it opens in a new task.
     */
    @NonNull
    public static Intent buildDeepLinkIntent(@NonNull String deepLink) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @NonNull
    public static RemoteInput buildTextRemoteInput(@Nullable String placeholderText) {
        return new RemoteInput.Builder(KEY_INPUT)
                .setLabel(placeholderText)
                .build();
    }
}
