/*
 * Accepts the background-notification and scheduled-notification broadcasts plus boot completion,
 * and hands each to SchedulerService as queued work; any other action is ignored.
 */
package com.telravik.reactnative.pushnotification.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telravik.reactnative.pushnotification.NotificationIntent;

public class SchedulerReceiver extends BroadcastReceiver {

    private static final String TAG = SchedulerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + intent);

        if (NotificationIntent.ACTION_BACKGROUND_NOTIFICATION.equals(intent.getAction()) ||
                NotificationIntent.ACTION_SCHEDULED_NOTIFICATION.equals(intent.getAction()) ||
                Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The work is queued rather than done here, because onReceive runs on the main thread
            // with a short time limit.
            SchedulerService.enqueueWork(context, intent);
        }
    }
}
