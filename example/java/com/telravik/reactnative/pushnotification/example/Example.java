/*
 * Runs every job of the module as a React Native app and its user would, on Robolectric's device,
 * and prints what JavaScript receives and what the device shows. Start it with the README command.
 */
package com.telravik.reactnative.pushnotification.example;

import static com.telravik.reactnative.pushnotification.example.Device.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.messaging.RemoteMessage;
import com.telravik.reactnative.pushnotification.PushNotificationModule;
import com.telravik.reactnative.pushnotification.platform.fcm.FirebaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The service is created on its own, before anything calls the module; EventEmitter keeps
        // the token event it raises until a React context is handed over, then sends it in order.
        say("FCM refreshes the token while the app is not running");
        FirebaseService fcm = Robolectric.buildService(FirebaseService.class).create().get();
        fcm.onNewToken("token-while-closed");
        // Idling runs whatever the service posted to the main looper before the module is read.
        idle();
        // module() reads the module from the current React context, so that context must already
        // exist at this point.
        final PushNotificationModule module = module();

        say("initialize");
        WritableMap fcmConfig = Arguments.createMap();
        fcmConfig.putString("applicationId", "1:1234567890:android:example");
        fcmConfig.putString("senderId", "1234567890");
        WritableMap config = Arguments.createMap();
        config.putMap("fcm", fcmConfig);
        // initialize settles its answer from a thread of its own, so await keeps idling the main
        // looper until resolve or reject has run.
        Answer answer = new Answer();
        module.initialize(config, answer);
        System.out.println(answer.await());

        say("createChannels, isChannelEnabled");
        // These calls settle their answer before returning, so each one is printed without await;
        // a fresh Answer is assigned inside each call so one variable serves them all.
        module.createChannels(channels("news"), answer = new Answer());
        System.out.println(answer);
        module.isChannelEnabled("news", answer = new Answer());
        System.out.println("news: " + answer);
        // No channel named sport was created, so this shows the answer for an unknown id.
        module.isChannelEnabled("sport", answer = new Answer());
        System.out.println("sport: " + answer);

        say("setApplicationIconBadgeNumber(3)");
        // The launcher activity and a receiver for the badge count action are registered before
        // the badge is set; the loop then prints every broadcast the context has sent, with its
        // action and extras.
        installLauncher();
        module.setApplicationIconBadgeNumber(3);
        for (Intent sent : shadowOf(context()).getBroadcastIntents()) {
            System.out.println("badge broadcast: " + sent.getAction() + " " + sent.getExtras());
        }

        say("postNotification with icon, sound, layout, image and two actions");
        final WritableMap welcome = welcome();
        welcome.putString("icon", "ic_notification");
        welcome.putString("sound", "chime.wav");
        welcome.putString("layout", "custom_notification");
        // The relative path is resolved against the working directory, and the file URL carries it
        // as an absolute path.
        welcome.putString("image", "file://" + new File("example/picture.png").getAbsolutePath());
        welcome.putString("channelId", "news");
        welcome.putBoolean("autoClear", true);
        final Answer posted = new Answer();
        // postNotification runs on a thread of its own while onJsThread keeps the main looper
        // idling, since a notification with an image blocks while the image is fetched; the module
        // settles posted before that thread ends, so it is printed without await.
        onJsThread(new Runnable() {
            @Override
            public void run() {
                module.postNotification(welcome, posted);
            }
        });
        System.out.println(posted);
        printShade();

        say("scheduleNotification in a minute; the alarm goes off");
        WritableMap later = notification("later", "Later", "A minute has passed");
        // The fire time is epoch milliseconds, now plus 60000, so one minute ahead; fireNextAlarm
        // then sends that alarm's broadcast and runs the work it queued for SchedulerService.
        later.putDouble("fireTime", System.currentTimeMillis() + 60000);
        module.scheduleNotification(later, answer = new Answer());
        System.out.println(answer + ", alarms at " + alarms());
        fireNextAlarm();
        printShade();

        say("scheduleNotification with no fire time");
        // With no fireTime key the attributes carry a null fire time, and the printed answer shows
        // how scheduling treats that.
        module.scheduleNotification(notification("never", "Never", "-"), answer = new Answer());
        System.out.println(answer);

        say("BOOT_COMPLETED with one overdue and one future notification stored");
        WritableMap overdue = notification("overdue", "Overdue", "Was due before the reboot");
        // One fire time is 60000 ms in the past and the other 86400000 ms, one day, ahead; reboot
        // drops all alarms, sends BOOT_COMPLETED and runs the queued work, and the shade and alarm
        // list then show what became of each.
        overdue.putDouble("fireTime", System.currentTimeMillis() - 60000);
        module.scheduleNotification(overdue, new Answer());
        WritableMap tomorrow = notification("tomorrow", "Tomorrow", "Due tomorrow");
        tomorrow.putDouble("fireTime", System.currentTimeMillis() + 86400000);
        module.scheduleNotification(tomorrow, new Answer());
        reboot();
        printShade();
        System.out.println("alarms at " + alarms());

        say("the user answers 'Reply' of welcome, then taps 'Open'");
        // The welcome notification is looked up in the shade by the tag and id it was posted
        // under.
        Notification shown = shadowOf(context().getSystemService(android.app.NotificationManager.class))
                .getNotification("welcome", 1);
        // The buttons keep the order of welcome(): the first is the textEdit Reply, so text is
        // typed into its remote input, and the second, Open, is tapped with no text; each tap runs
        // the queued work before the next starts.
        tap(shown.actions[0], "On my way");
        tap(shown.actions[1], null);
        // Prints the next activity the context was asked to start, or null when none was.
        System.out.println("started activity: " + shadowOf(context()).getNextStartedActivity());
        printShade();

        say("FCM delivers a data message, then one with no data");
        // A context is set by now, so these events go straight to the JavaScript emitter of
        // ExampleApplication and are printed there; the first message carries one data pair, the
        // second none.
        fcm.onMessageReceived(new RemoteMessage("m-1", "1234567890", null, 1, 1700000000000L, 3600,
                Collections.singletonMap("score", "3:1")));
        fcm.onMessageReceived(new RemoteMessage("m-2", "1234567890", null, 1, 1700000000000L, 3600,
                Collections.<String, String>emptyMap()));
        fcm.onNewToken("token-refreshed");

        say("unscheduleNotifications([tomorrow]), clearNotifications([later]), then all");
        WritableArray ids = Arguments.createArray();
        ids.pushString("tomorrow");
        // Only tomorrow's alarm is asked to go; the alarm list printed next shows what is left.
        module.unscheduleNotifications(ids);
        System.out.println("alarms at " + alarms());
        // A new array is built for the second call instead of adding to the first.
        ids = Arguments.createArray();
        ids.pushString("later");
        module.clearNotifications(ids);
        printShade();
        // Every scheduled and every shown notification is then removed, and the last alarm list
        // and shade are printed.
        module.unscheduleAllNotifications();
        module.clearAllNotifications();
        System.out.println("alarms at " + alarms());
        printShade();
    }

    /** A channel as JavaScript creates it, with a sound and lights, vibration and badge on. */
    public static WritableArray channels(String id) {
        WritableMap channel = Arguments.createMap();
        channel.putString("id", id);
        channel.putString("title", "News");
        channel.putString("sound", "chime.wav");
        channel.putBoolean("lights", true);
        channel.putBoolean("vibration", true);
        channel.putBoolean("badge", true);
        // The channel goes into a one-element array, the form createChannels reads.
        WritableArray channels = Arguments.createArray();
        channels.pushMap(channel);
        return channels;
    }

    /** The welcome notification with its two actions: a text reply and a deep link. */
    public static WritableMap welcome() {
        // The textEdit type makes this button take typed text, with the placeholder as the label
        // of its input.
        WritableMap reply = Arguments.createMap();
        reply.putString("id", "reply");
        reply.putString("type", "textEdit");
        reply.putString("title", "Reply");
        reply.putString("placeholderText", "Say something");
        // Open has a deep link but no showApp, which defaults to false, so its button sends a
        // background broadcast carrying the link instead of the app's launch intent.
        WritableMap open = Arguments.createMap();
        open.putString("id", "open");
        open.putString("deepLink", "example://open/welcome");
        WritableArray actions = Arguments.createArray();
        actions.pushMap(reply);
        actions.pushMap(open);
        // The actions go on the map as an array; NotificationAttributes.from turns them into JSON
        // text.
        WritableMap welcome = notification("welcome", "Welcome", "Glad you are here");
        welcome.putArray("actions", actions);
        return welcome;
    }

    public static WritableMap notification(String id, String title, String body) {
        // Only id, title and body are set; every other key is absent, so from(ReadableMap) leaves
        // those fields null and autoClear becomes false.
        WritableMap map = Arguments.createMap();
        map.putString("id", id);
        map.putString("title", title);
        map.putString("body", body);
        return map;
    }

    private static void say(String step) {
        // A blank line before each header keeps the steps apart in the output.
        System.out.println();
        System.out.println("== " + step);
    }

    private static void printShade() {
        System.out.println("shade:");
        for (Notification notification : shade()) {
            // The icon prints as its resource id, or 0 when there is no small icon; layout prints
            // whether a custom content view was set, and picture whether the big picture extra is
            // present.
            StringBuilder line = new StringBuilder("  " + notification.extras.getString(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getString(Notification.EXTRA_TEXT)
                    + " | channel " + notification.getChannelId()
                    + " | icon " + (notification.getSmallIcon() != null ? notification.getSmallIcon().getResId() : 0)
                    + " | sound " + notification.sound
                    + " | layout " + (notification.contentView != null)
                    + " | picture " + notification.extras.containsKey(Notification.EXTRA_PICTURE)
                    + " | actions");
            // A notification without actions has a null array, which is swapped for an empty one
            // so the line simply ends after "actions".
            for (Notification.Action action : notification.actions != null ? notification.actions : new Notification.Action[0]) {
                // "(text)" marks a button that has remote inputs, such as Reply.
                line.append(" ").append(action.title).append(action.getRemoteInputs() != null ? " (text)" : "");
            }
            System.out.println(line);
        }
    }
}
