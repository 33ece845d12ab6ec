/*
 * One test a job, through the module as the example's host app joins it, then the rules and error
 * paths the jobs rest on.
 */
package com.telravik.reactnative.pushnotification;

import static com.telravik.reactnative.pushnotification.example.Device.*;
import static com.telravik.reactnative.pushnotification.example.Example.channels;
import static com.telravik.reactnative.pushnotification.example.Example.notification;
import static com.telravik.reactnative.pushnotification.example.Example.welcome;
import static com.telravik.reactnative.pushnotification.example.ExampleApplication.EVENTS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.messaging.RemoteMessage;
import com.telravik.reactnative.pushnotification.attributes.NotificationAttributes;
import com.telravik.reactnative.pushnotification.platform.fcm.FirebaseService;
import com.telravik.reactnative.pushnotification.store.NotificationStore;
import com.telravik.reactnative.pushnotification.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * Every test starts from a fresh app and an empty event list, drives the module the way JavaScript
 * would, and reads results from the Answer passed as promise, from EVENTS and from the helpers
 * imported from Device.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Set anew before each test from startApp(), so no module state carries over through this
     * field.
     */
    private PushNotificationModule module;

    @Before
    public void start() {
        // EVENTS is a static list, so it is cleared first; otherwise events from an earlier test
        // would shift the indexes that assertions such as EVENTS.get(0) rely on.
        EVENTS.clear();
        module = startApp();
    }

    @Test
    public void initializeResolvesSettingsAndEmitsToken() {
        Answer answer = initialize(config("jobs", "1:42:android:test", "42"));
        ReadableMap settings = (ReadableMap) answer.value;
        assertEquals("FCM", settings.getString("platform"));
        assertEquals("jobs", settings.getMap("fcm").getString("name"));
        assertEquals("1:42:android:test", settings.getMap("fcm").getString("applicationId"));
        assertEquals("42", settings.getMap("fcm").getString("senderId"));
        // The token is checked by shape only: 36 characters of hex digits and dashes (32 digits
        // plus 4 dashes), the layout of a UUID, so no fixed token value is assumed.
        assertTrue(EVENTS.toString(), EVENTS.get(0).matches("tokenUpdate \\{token=[-0-9a-f]{36}}"));
    }

    @Test
    public void refreshedTokenIsEmitted() {
        // A new service instance per call; the assertion expects the refreshed token to reach
        // JavaScript as exactly one event.
        fcm().onNewToken("refreshed");
        assertEquals(Arrays.asList("tokenUpdate {token=refreshed}"), EVENTS);
    }

    @Test
    public void dataMessageIsEmitted() {
        fcm().onMessageReceived(new RemoteMessage("m-1", "42", null, 1, 1700000000000L, 3600,
                Collections.singletonMap("score", "3:1")));
        assertEquals(1, EVENTS.size());
        // contains() is used instead of equality so the check does not depend on the order in
        // which the message's fields are printed.
        assertTrue(EVENTS.get(0), EVENTS.get(0).startsWith("message {")
                && EVENTS.get(0).contains("data={score=3:1}") && EVENTS.get(0).contains("id=m-1"));
    }

    @Test
    public void createChannelsRegistersThem() {
        Answer answer = new Answer();
        module.createChannels(channels("news"), answer);
        // The Answer prints its outcome, so this expects createChannels to resolve with null.
        assertEquals("resolved: null", answer.toString());
        NotificationChannel channel = context().getSystemService(NotificationManager.class)
                .getNotificationChannel("news");
        assertEquals("News", channel.getName());
        assertTrue(channel.shouldVibrate());
        assertNotNull(channel.getSound());

        // lights, vibration and badge are optional: the channel keeps Android's defaults
        WritableMap plain = Arguments.createMap();
        plain.putString("id", "plain");
        plain.putString("title", "Plain");
        WritableArray only = Arguments.createArray();
        only.pushMap(plain);
        // The Answer is discarded; only the registered channel is checked.
        module.createChannels(only, new Answer());
        assertTrue(context().getSystemService(NotificationManager.class)
                .getNotificationChannel("plain").canShowBadge());
    }

    @Test
    public void createdChannelIsEnabled() {
        module.createChannels(channels("news"), new Answer());
        Answer answer = new Answer();
        module.isChannelEnabled("news", answer);
        assertEquals(true, answer.value);
    }

    @Test
    public void badgeNumberIsBroadcastToTheLauncher() {
        // The launcher is installed first and the sent intent is read at index 0, so the badge
        // call must be the first broadcast of the test.
        installLauncher();
        module.setApplicationIconBadgeNumber(3);
        Intent sent = shadowOf(context()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.getAction());
        // The fallback of 0 makes a missing extra fail the check instead of matching by chance.
        assertEquals(3, sent.getIntExtra("badge_count", 0));
    }

    @Test
    public void postShowsTheNotification() {
        WritableMap welcome = welcome();
        welcome.putString("icon", "ic_notification");
        welcome.putString("sound", "chime.wav");
        welcome.putString("layout", "custom_notification");
        // An absolute file URI, resolved against the working directory, so the image can be read
        // without network access.
        welcome.putString("image", "file://" + new File("example/picture.png").getAbsolutePath());
        Notification shown = post(welcome);
        assertEquals("Welcome", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ResourceUtil.getIconResourceId(context(), "ic_notification"), shown.getSmallIcon().getResId());
        assertEquals(ResourceUtil.getSoundUri(context(), "chime"), shown.sound);
        assertNotNull(shown.contentView);
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        // The first action of welcome() is expected to be a reply action that carries remote
        // input.
        assertEquals("Reply", shown.actions[0].title);
        assertNotNull(shown.actions[0].getRemoteInputs());
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() throws Exception {
        // 60000 ms ahead, so the notification is armed but not yet shown until fireNextAlarm()
        // runs it.
        schedule("later", System.currentTimeMillis() + 60000);
        assertEquals(1, alarms().size());
        assertTrue(shade().isEmpty());
        fireNextAlarm();
        assertEquals("later", shade().get(0).extras.getString(Notification.EXTRA_TITLE));
        // Firing also removes the stored copy, leaving nothing to re-arm later.
        assertTrue(NotificationStore.getAllIds(context()).isEmpty());
    }

    @Test
    public void bootPostsOverdueAndReArmsFutureNotifications() {
        // 86400000 ms is 24 hours ahead.
        long tomorrow = System.currentTimeMillis() + 86400000;
        // Already 60000 ms overdue; schedule() asserts no error, so past fire times are accepted
        // and handled at reboot.
        schedule("overdue", System.currentTimeMillis() - 60000);
        schedule("tomorrow", tomorrow);
        reboot();
        assertEquals(1, shade().size());
        assertEquals("overdue", shade().get(0).extras.getString(Notification.EXTRA_TITLE));
        // Only the future notification stays armed, at its original time; the overdue one is
        // posted and not re-armed.
        assertEquals(Arrays.asList(tomorrow), alarms());
    }

    @Test
    public void unscheduleCancelsAlarmsAndStoredCopies() {
        long now = System.currentTimeMillis();
        schedule("a", now + 60000);
        schedule("b", now + 120000);
        schedule("c", now + 180000);
        // Cancelling "a" must leave the alarms of "b" and "c" at their times, in order.
        module.unscheduleNotifications(ids("a"));
        assertEquals(Arrays.asList(now + 120000, now + 180000), alarms());
        module.unscheduleAllNotifications();
        // Rebooting after unscheduling all checks that the stored copies are gone too, since a
        // stored copy would be posted or re-armed at boot.
        reboot();
        assertTrue(alarms().isEmpty());
        assertTrue(shade().isEmpty());
    }

    @Test
    public void clearRemovesShownNotifications() {
        post(notification("a", "a", "-"));
        post(notification("b", "b", "-"));
        // Only the notification with id "a" goes; "b" must stay shown.
        module.clearNotifications(ids("a"));
        assertEquals(1, shade().size());
        assertEquals("b", shade().get(0).extras.getString(Notification.EXTRA_TITLE));
        module.clearAllNotifications();
        assertTrue(shade().isEmpty());
    }

    @Test
    public void actionsReachJavaScriptOpenTheDeepLinkAndAutoClear() throws Exception {
        WritableMap welcome = welcome();
        welcome.putBoolean("autoClear", true);
        Notification shown = post(welcome);
        tap(shown.actions[0], "On my way");
        assertEquals(1, EVENTS.size());
        assertTrue(EVENTS.get(0), EVENTS.get(0).startsWith("notification {")
                && EVENTS.get(0).contains("action=reply") && EVENTS.get(0).contains("input=On my way"));
        // Tapping with no text gives input=null in the event rather than leaving the field out.
        tap(shown.actions[1], null);
        assertTrue(EVENTS.get(1), EVENTS.get(1).contains("action=open") && EVENTS.get(1).contains("input=null"));
        // The open action is expected to start a VIEW activity on the deep link in welcome().
        Intent started = shadowOf(context()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("example://open/welcome", started.getDataString());
        assertTrue(shade().isEmpty());
    }

    @Test
    public void initializeRefusesIncompleteConfigAndReconfiguration() {
        // Each malformed config is refused with its own message; a config without the fcm map
        // fails before any field is read.
        assertEquals("rejected: Missing 'fcm' config", initialize(Arguments.createMap()).toString());
        assertEquals("rejected: Missing 'applicationId' field",
                initialize(config("rules", null, "42")).toString());
        assertEquals("rejected: Missing 'senderId' field",
                initialize(config("rules", "1:42:android:test", null)).toString());
        // A complete config succeeds, after which a different senderId is refused because the
        // service is already running.
        assertNotNull(initialize(config("rules", "1:42:android:test", "42")).value);
        assertEquals("rejected: Reconfiguration of running FCM service is not permitted",
                initialize(config("rules", "1:42:android:test", "43")).toString());
    }

    @Test
    public void messageWithEmptyDataEmitsNothing() {
        fcm().onMessageReceived(new RemoteMessage("m-2", "42", null, 1, 1700000000000L, 3600,
                Collections.<String, String>emptyMap()));
        // A message whose data map is empty sends no event at all.
        assertTrue(EVENTS.isEmpty());
    }

    @Test
    public void scheduleWithoutPositiveFireTimeStoresAndArmsNothing() {
        Answer answer = new Answer();
        // With no fireTime key the promise is rejected with this message.
        module.scheduleNotification(notification("none", "none", "-"), answer);
        assertEquals("rejected: No valid fire time specified for scheduled notification", answer.toString());
        WritableMap zero = notification("zero", "zero", "-");
        zero.putDouble("fireTime", 0);
        // A fireTime of 0 is also rejected; neither call leaves an alarm or a stored copy behind.
        module.scheduleNotification(zero, answer = new Answer());
        assertNotNull(answer.error);
        assertTrue(alarms().isEmpty());
        assertTrue(NotificationStore.getAllIds(context()).isEmpty());
    }

    @Test
    public void attributesSurviveBundleAndJsonRoundTrips() {
        NotificationAttributes attributes = new NotificationAttributes.Builder().id("a").fireTime(1.5)
                .autoClear(true).title("t").body("b").icon("i").sound("s").layout("l").image("file:///p")
                .channelId("c").actions("[{\"id\":\"open\"}]").build();
        // Compared through toString, so every field, including the fractional fireTime 1.5, must
        // survive both the Bundle and the JSON round trip.
        assertEquals(attributes.toString(), NotificationAttributes.from(attributes.toBundle()).toString());
        assertEquals(attributes.toString(), NotificationAttributes.from(attributes.toJsonString()).toString());
        // Malformed JSON yields null instead of throwing.
        assertNull(NotificationAttributes.from("{not json"));
    }

    @Test
    public void missingOrMutedChannelIsDisabled() {
        // A channel that exists with IMPORTANCE_NONE must count as disabled, like a channel that
        // was never created.
        context().getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("muted", "Muted", NotificationManager.IMPORTANCE_NONE));
        Answer missing = new Answer();
        Answer muted = new Answer();
        module.isChannelEnabled("missing", missing);
        module.isChannelEnabled("muted", muted);
        assertEquals(false, missing.value);
        assertEquals(false, muted.value);
    }

    @Test
    public void soundLookupDropsOneExtension() {
        assertEquals(ResourceUtil.getSoundUri(context(), "chime"), ResourceUtil.getSoundUri(context(), "chime.wav"));
        assertNotNull(ResourceUtil.getSoundUri(context(), "chime"));
        // Only the last extension is dropped: "chime.wav.ogg" becomes "chime.wav", which matches
        // no sound, so the result is null.
        assertNull(ResourceUtil.getSoundUri(context(), "chime.wav.ogg"));
    }

    private Answer initialize(ReadableMap config) {
        Answer answer = new Answer();
        module.initialize(config, answer);
        // Unlike the other helpers, this one waits on the Answer before returning it.
        return answer.await();
    }

    private static ReadableMap config(String name, String applicationId, String senderId) {
        WritableMap fcm = Arguments.createMap();
        fcm.putString("name", name);
        // A null argument leaves the key out instead of storing null, so the module sees the field
        // as missing and rejects with the matching message.
        if (applicationId != null) {
            fcm.putString("applicationId", applicationId);
        }
        if (senderId != null) {
            fcm.putString("senderId", senderId);
        }
        WritableMap config = Arguments.createMap();
        config.putMap("fcm", fcm);
        return config;
    }

    private static FirebaseService fcm() {
        // create() runs the service's onCreate before the instance is returned, so its callbacks
        // can be called directly.
        return Robolectric.buildService(FirebaseService.class).create().get();
    }

    /** Posts from JavaScript's thread, as fetching an image needs, and gives what the shade shows. */
    private Notification post(final WritableMap notification) {
        final Answer answer = new Answer();
        onJsThread(new Runnable() {
            @Override
            public void run() {
                module.postNotification(notification, answer);
            }
        });
        // An error would mean nothing was posted, so it is checked before the lookup.
        assertNull(answer.error);
        // The lookup expects the module to post under the notification's id as tag and number 1.
        return shadowOf(context().getSystemService(NotificationManager.class))
                .getNotification(notification.getString("id"), 1);
    }

    private void schedule(String id, long fireTime) {
        WritableMap notification = notification(id, id, "-");
        notification.putDouble("fireTime", fireTime);
        Answer answer = new Answer();
        module.scheduleNotification(notification, answer);
        // Failing here stops a test that depends on the notification being stored and armed.
        assertNull(answer.error);
    }

    /**
     * Builds a one-element id array, the form that the unschedule and clear calls take.
     */
    private static WritableArray ids(String id) {
        WritableArray ids = Arguments.createArray();
        ids.pushString(id);
        return ids;
    }
}
