/*
 * The device's part, under Robolectric: JavaScript's own thread, alarms going off, system
 * broadcasts, the job queue that runs SchedulerService (as a JobScheduler shadow that keeps each
 * queued work intent), a user tapping or answering an action, and the notification shade.
 */
package com.telravik.reactnative.pushnotification.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;
import com.telravik.reactnative.pushnotification.PushNotificationModule;
import com.telravik.reactnative.pushnotification.scheduler.SchedulerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class Device extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    private static final List<Intent> QUEUED_WORK = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        QUEUED_WORK.add(work.getIntent());
        return super.enqueue(job, work);
    }

    public static android.app.Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app's React context as the launcher would, and gives its module. */
    public static PushNotificationModule startApp() {
        ((ReactApplication) context()).getReactNativeHost().getReactInstanceManager()
                .createReactContextInBackground();
        return module();
    }

    /** The host app's launcher activity, and a home screen that takes badge counts. */
    public static void installLauncher() {
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        ComponentName activity = new ComponentName(context(), "MainActivity");
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, launch);
        ComponentName home = new ComponentName("com.example.home", "com.example.home.BadgeReceiver");
        packages.addReceiverIfNotPresent(home);
        packages.addIntentFilterForReceiver(home, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    }

    public static PushNotificationModule module() {
        return ((ReactApplication) context()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(PushNotificationModule.class);
    }

    /** Runs a call on JavaScript's thread, keeping the main looper going until it ends. */
    public static void onJsThread(Runnable call) {
        Thread thread = new Thread(call);
        thread.start();
        while (thread.isAlive()) {
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.yield();
    }

    public static List<Long> alarms() {
        List<Long> times = new ArrayList<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm :
                shadowOf(context().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            times.add(alarm.getTriggerAtMs());
        }
        return times;
    }

    /** The next alarm goes off: its broadcast is sent and SchedulerService runs what it queued. */
    public static void fireNextAlarm() throws Exception {
        AlarmManager alarmManager = context().getSystemService(AlarmManager.class);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(alarmManager).getNextScheduledAlarm();
        alarm.operation.send();
        runQueuedWork();
    }

    /** Alarms are gone after a reboot (taking the next one removes it); then BOOT_COMPLETED. */
    public static void reboot() {
        AlarmManager alarmManager = context().getSystemService(AlarmManager.class);
        while (shadowOf(alarmManager).getNextScheduledAlarm() != null) {
            continue;
        }
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runQueuedWork();
    }

    /** The user taps an action, typing text first where it asks for some. */
    public static void tap(Notification.Action action, String typed) throws Exception {
        Intent fillIn = new Intent();
        if (typed != null) {
            Bundle results = new Bundle();
            results.putCharSequence(action.getRemoteInputs()[0].getResultKey(), typed);
            RemoteInput.addResultsToIntent(action.getRemoteInputs(), fillIn, results);
        }
        action.actionIntent.send(context(), 0, fillIn);
        runQueuedWork();
    }

    /** Delivers pending broadcasts, then runs queued work on a worker thread as JobScheduler does. */
    public static void runQueuedWork() {
        idle();
        final SchedulerService service = Robolectric.buildService(SchedulerService.class).create().get();
        final List<Intent> work = new ArrayList<>(QUEUED_WORK);
        QUEUED_WORK.clear();
        onJsThread(new Runnable() {
            @Override
            public void run() {
                for (Intent intent : work) {
                    service.onHandleWork(intent);
                }
            }
        });
        idle();
    }

    public static List<Notification> shade() {
        return shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** A promise that JavaScript awaits. */
    public static class Answer implements Promise {
        public volatile Object value;
        public volatile String error;
        private volatile boolean settled;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            this.error = message;
            settled = true;
        }

        public Answer await() {
            while (!settled) {
                idle();
            }
            return this;
        }

        @Override
        public String toString() {
            return error != null ? "rejected: " + error : "resolved: " + value;
        }
    }
}
