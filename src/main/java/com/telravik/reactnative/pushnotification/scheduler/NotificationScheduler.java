/*
 * Posts, schedules, cancels and clears local notifications, keeping a persisted copy of each
 * pending one in NotificationStore. scheduleNotification stores the notification and sets an exact
 * wall-clock alarm whose PendingIntent carries its bundle; postNotification builds and shows it
 * and drops the stored copy. Shown notifications are addressed by their string id as tag plus one
 * fixed numeric id, which clearing reuses, and unscheduling cancels the alarm and removes the
 * stored copy.
 */
package com.telravik.reactnative.pushnotification.scheduler;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.AlarmManagerCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.telravik.reactnative.pushnotification.NotificationIntent;
import com.telravik.reactnative.pushnotification.attributes.NotificationAttributes;
import com.telravik.reactnative.pushnotification.exception.PushNotificationException;
import com.telravik.reactnative.pushnotification.store.NotificationStore;
import com.telravik.reactnative.pushnotification.util.SystemServiceUtil;
import com.facebook.react.bridge.ReadableArray;

public class NotificationScheduler {

    private static final String TAG = NotificationScheduler.class.getSimpleName();

    /**
     * Single (fixed) notification ID used together with the notification tag.
     */
    private static final int NOTIFICATION_ID = 1;

    private final Context context;

    public NotificationScheduler(@NonNull Context context) {
        this.context = context;
    }

    public void postNotification(NotificationAttributes scheduledNotification) {
        Log.d(TAG, "postNotification: " + scheduledNotification);
        final Notification notification = scheduledNotification.toNotification(context);
        // The stored copy is removed before notifying, so the boot replay in SchedulerService
        // won't show it again.
        NotificationStore.remove(context, scheduledNotification.id);
        NotificationManagerCompat.from(context)
                .notify(scheduledNotification.id, NOTIFICATION_ID, notification);
    }

    public void scheduleNotification(@NonNull NotificationAttributes scheduledNotification) {
        Log.d(TAG, "scheduleNotification: " + scheduledNotification);

        // A null, zero or negative fire time is rejected before anything is stored or armed.
        if (scheduledNotification.fireTime == null || scheduledNotification.fireTime <= 0d) {
            throw new PushNotificationException("No valid fire time specified for scheduled notification");
        }

        // Storing comes before arming so the alarm can be rebuilt from the store after a reboot.
        NotificationStore.add(context, scheduledNotification);
        setNotificationAlarm(scheduledNotification);
    }

    public void setNotificationAlarm(@NonNull NotificationAttributes scheduledNotification) {
        Log.d(TAG, "setNotificationAlarm: " + scheduledNotification);
        final PendingIntent pendingIntent = NotificationIntent.buildScheduleIntent(context,
                scheduledNotification.id, scheduledNotification.toBundle());

        // fireTime is epoch milliseconds held as a double and truncated to long, e.g.
        // 1700000000000.9 becomes 1700000000000; RTC_WAKEUP uses wall-clock time and wakes the
        // device when it fires.
        final long fireTime = (long) scheduledNotification.fireTime.doubleValue();
        AlarmManagerCompat.setExact(SystemServiceUtil.getAlarmManager(context),
                AlarmManager.RTC_WAKEUP, fireTime, pendingIntent);
    }

    public void unscheduleAllNotifications() {
        Log.d(TAG, "unscheduleAllNotifications:");

        for (final String notificationId : NotificationStore.getAllIds(context)) {
            unscheduleNotification(notificationId);
        }
    }

    public void unscheduleNotifications(@NonNull ReadableArray ids) {
        Log.d(TAG, "cancelNotifications: " + ids);

        // Each index has its own try, so an entry that can't be read as a string is logged and
        // skipped while the rest are still unscheduled.
        for (int i = 0; i < ids.size(); i++) {
            try {
                unscheduleNotification(ids.getString(i));
            } catch (Exception e) {
                Log.e(TAG, "cancelNotifications: invalid ID at index " + i);
            }
        }
    }

    public void unscheduleNotification(@NonNull String notificationId) {
        // PendingIntent matching does not compare intent extras, so a null bundle is enough to
        // cancel the alarm; the stored copy is removed as well so a reboot won't re-arm it.
        SystemServiceUtil.getAlarmManager(context)
                .cancel(NotificationIntent.buildScheduleIntent(context, notificationId, null));
        NotificationStore.remove(context, notificationId);
    }

    public void clearAllNotifications() {
        Log.d(TAG, "clearNotifications:");
        // Cancels every notification the app is showing, not only those posted through this class.
        NotificationManagerCompat.from(context).cancelAll();
    }

    public void clearNotifications(@NonNull ReadableArray ids) {
        Log.d(TAG, "clearNotifications: " + ids);

        for (int i = 0; i < ids.size(); i++) {
            try {
                clearNotification(ids.getString(i));
            } catch (Exception e) {
                Log.w(TAG, "clearNotifications: invalid ID at index " + i);
            }
        }
    }

    public void clearNotification(@NonNull String notificationId) {
        // Uses the same tag and fixed id pair as postNotification; an id with nothing showing has
        // no effect.
        NotificationManagerCompat.from(context).cancel(notificationId, NOTIFICATION_ID);
    }
}
