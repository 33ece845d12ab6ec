/*
 * The module JavaScript calls. Each @ReactMethod hands its arguments to the class that does the
 * job, and those that return a value or can fail answer through a Promise, rejected with the
 * PushNotificationException message. Creating the module gives EventEmitter its React context.
 */
package com.telravik.reactnative.pushnotification;

import android.support.annotation.NonNull;

import com.telravik.reactnative.pushnotification.attributes.ChannelAttributes;
import com.telravik.reactnative.pushnotification.attributes.ConfigAttributes;
import com.telravik.reactnative.pushnotification.attributes.NotificationAttributes;
import com.telravik.reactnative.pushnotification.badge.BadgeManager;
import com.telravik.reactnative.pushnotification.channel.ChannelManager;
import com.telravik.reactnative.pushnotification.exception.PushNotificationException;
import com.telravik.reactnative.pushnotification.platform.fcm.FirebaseService;
import com.telravik.reactnative.pushnotification.scheduler.NotificationScheduler;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class PushNotificationModule extends ReactContextBaseJavaModule {

    /**
     * getName returns NAME, the name JavaScript reaches the module by; ERROR is the code on every
     * rejection.
     */
    private static final String NAME = "PushNotification";
    private static final String ERROR = "E_PUSH_NOTIFICATION";

    private final BadgeManager badgeManager;
    private final ChannelManager channelManager;
    private final NotificationScheduler notificationScheduler;

    public PushNotificationModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        // The three managers are built once per module, each on the same React context.
        badgeManager = new BadgeManager(reactContext);
        channelManager = new ChannelManager(reactContext);
        notificationScheduler = new NotificationScheduler(reactContext);
        // Handing the context over here sends every event queued before the module existed, such
        // as a token refreshed while the app was closed.
        EventEmitter.getInstance().setReactContext(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Runs on a thread of its own, because FirebaseService.initialize blocks on the token and
     * refuses the main thread.
     */
    @ReactMethod
    public void initialize(final ReadableMap config, final Promise promise) {
        // The promise is settled from that thread, so the call returns to JavaScript before
        // initialization ends; whatever FirebaseService.initialize returns becomes the resolved
        // value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    promise.resolve(FirebaseService.initialize(getReactApplicationContext(),
                            ConfigAttributes.from(config)));
                } catch (PushNotificationException e) {
                    promise.reject(ERROR, e.getMessage());
                }
            }
        }).start();
    }

    @ReactMethod
    public void createChannels(ReadableArray channels, Promise promise) {
        try {
            // Resolves with null once createChannels returns; a PushNotificationException from
            // reading the array or creating the channels rejects with its message instead.
            channelManager.createChannels(ChannelAttributes.from(channels));
            promise.resolve(null);
        } catch (PushNotificationException e) {
            promise.reject(ERROR, e.getMessage());
        }
    }

    @ReactMethod
    public void isChannelEnabled(String channelId, Promise promise) {
        // Never rejects: the promise is resolved with whatever ChannelManager reports for the id,
        // known or not.
        promise.resolve(channelManager.isChannelEnabled(channelId));
    }

    @ReactMethod
    public void setApplicationIconBadgeNumber(int number) {
        // No Promise is taken, so JavaScript gets no answer; the same holds for the unschedule and
        // clear methods below.
        badgeManager.setApplicationIconBadgeNumber(number);
    }

    @ReactMethod
    public void postNotification(ReadableMap notification, Promise promise) {
        try {
            // from(ReadableMap) throws no PushNotificationException, so a rejection here comes
            // from the scheduler.
            notificationScheduler.postNotification(NotificationAttributes.from(notification));
            promise.resolve(null);
        } catch (PushNotificationException e) {
            promise.reject(ERROR, e.getMessage());
        }
    }

    @ReactMethod
    public void scheduleNotification(ReadableMap notification, Promise promise) {
        try {
            // Resolves with null as soon as the scheduler returns, well before any alarm fires.
            notificationScheduler.scheduleNotification(NotificationAttributes.from(notification));
            promise.resolve(null);
        } catch (PushNotificationException e) {
            promise.reject(ERROR, e.getMessage());
        }
    }

    @ReactMethod
    public void unscheduleNotifications(ReadableArray ids) {
        notificationScheduler.unscheduleNotifications(ids);
    }

    @ReactMethod
    public void unscheduleAllNotifications() {
        notificationScheduler.unscheduleAllNotifications();
    }

    @ReactMethod
    public void clearNotifications(ReadableArray ids) {
        notificationScheduler.clearNotifications(ids);
    }

    @ReactMethod
    public void clearAllNotifications() {
        notificationScheduler.clearAllNotifications();
    }
}
