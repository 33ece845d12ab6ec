/*
 * Runs the notification work queued by SchedulerReceiver on a JobIntentService background thread.
 * onHandleWork dispatches by intent action: a background-notification intent is reported to
 * JavaScript and may open a deep link, a scheduled-notification intent is rebuilt into
 * NotificationAttributes and posted, and boot completion replays NotificationStore. The
 * NotificationScheduler is created in onCreate, before any work is handled.
 */
package com.telravik.reactnative.pushnotification.scheduler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.telravik.reactnative.pushnotification.EventEmitter;
import com.telravik.reactnative.pushnotification.NotificationIntent;
import com.telravik.reactnative.pushnotification.attributes.NotificationAttributes;
import com.telravik.reactnative.pushnotification.store.NotificationStore;
import com.telravik.reactnative.pushnotification.util.ReactRuntimeUtil;

public class SchedulerService extends JobIntentService {

    private static final String TAG = SchedulerService.class.getSimpleName();

    /**
     * Unique job ID for the scheduler service. This should be used for all enqueued work.
     */
    private static final int JOB_ID = 1;

    private NotificationScheduler notificationScheduler;

    public static void enqueueWork(@NonNull Context context, @NonNull Intent intent) {
        // Every request uses the same job id, so all of them go through one queue for this
        // service.
        enqueueWork(context, SchedulerService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationScheduler = new NotificationScheduler(getApplicationContext());
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Log.d(TAG, "onHandleWork: " + intent);

        if (NotificationIntent.ACTION_BACKGROUND_NOTIFICATION.equals(intent.getAction())) {
            postBackgroundNotification(intent);
        }

        if (NotificationIntent.ACTION_SCHEDULED_NOTIFICATION.equals(intent.getAction())) {
            postScheduledNotification(intent);
        }

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            processNotificationsFromStore();
        }
    }

    private void postBackgroundNotification(Intent intent) {
        final NotificationAttributes notification = NotificationIntent.getNotificationAttributes(intent);

        if (notification != null) {
            // Errors in any step are logged and swallowed so one failed notification does not stop
            // the queued work.
            try {
                // The action and input carried by the intent are sent along with the notification;
                // afterwards a deep link, if present, is opened, and autoClear removes the shown
                // notification by its id.
                EventEmitter.getInstance().emitNotification(notification,
                        NotificationIntent.getAction(intent), NotificationIntent.getInput(intent));

                final String deepLink = NotificationIntent.getDeepLink(intent);

                if (deepLink != null) {
                    getApplicationContext().startActivity(NotificationIntent.buildDeepLinkIntent(deepLink));
                }

                if (notification.autoClear) {
                    notificationScheduler.clearNotification(notification.id);
                }

                ReactRuntimeUtil.createReactContext(getApplication());
            } catch (Exception e) {
                Log.e(TAG, "Error posting scheduled notification", e);
            }
        }
    }

    private void postScheduledNotification(Intent intent) {
        final Bundle notification = NotificationIntent.getNotification(intent);

        if (notification != null) {
            try {
                // The attributes are rebuilt from the bundle carried in the intent; conversion or
                // posting errors are logged and not rethrown.
                notificationScheduler.postNotification(NotificationAttributes.from(notification));
            } catch (Exception e) {
                Log.e(TAG, "Error posting scheduled notification", e);
            }
        }
    }

    private void processNotificationsFromStore() {
        for (final NotificationAttributes scheduledNotification : NotificationStore.getAll(this)) {
            // Alarms are cleared on reboot, so overdue entries are posted at once and future ones
            // are re-armed; a fire time one minute ago is shown now, one due tomorrow gets a new
            // alarm.
            if (scheduledNotification.fireTime < System.currentTimeMillis()) {
                notificationScheduler.postNotification(scheduledNotification);
            } else {
                notificationScheduler.setNotificationAlarm(scheduledNotification);
            }
        }
    }
}
