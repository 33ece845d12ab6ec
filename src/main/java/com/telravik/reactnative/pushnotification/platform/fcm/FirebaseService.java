/*
 * Connects the app to Firebase Cloud Messaging and relays tokens and data messages to the
 * JavaScript side. initialize validates the fcm config, reuses or creates a named FirebaseApp,
 * waits for an instance token, emits it, and returns a map of the app's settings. As a messaging
 * service, onNewToken and onMessageReceived pass refreshed tokens and incoming data messages to
 * the shared EventEmitter and then call ReactRuntimeUtil.createReactContext.
 */
package com.telravik.reactnative.pushnotification.platform.fcm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.telravik.reactnative.pushnotification.EventEmitter;
import com.telravik.reactnative.pushnotification.attributes.ConfigAttributes;
import com.telravik.reactnative.pushnotification.attributes.MessageAttributes;
import com.telravik.reactnative.pushnotification.exception.PushNotificationException;
import com.telravik.reactnative.pushnotification.util.ReactRuntimeUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

public class FirebaseService extends FirebaseMessagingService {

    private static final String TAG = FirebaseService.class.getSimpleName();

    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_FCM = "fcm";
    private static final String KEY_NAME = "name";
    private static final String KEY_APP_ID = "applicationId";
    private static final String KEY_API_KEY = "apiKey";
    private static final String KEY_SENDER_ID = "senderId";
    private static final String KEY_GA_TRACKING_ID = "gaTrackingId";

    /**
     * Must be called off the main thread, because Tasks.await blocks and refuses to run there.
     * Throws PushNotificationException when the fcm block, applicationId or senderId is missing,
     * when an app of the same name already runs with a different ID or sender, or when fetching
     * the token fails.
     */
    @NonNull
    public static WritableMap initialize(@NonNull ReactApplicationContext reactContext,
                                         @NonNull ConfigAttributes config) {
        Log.d(TAG, "initialize");

        if (config.fcm == null) {
            throw new PushNotificationException("Missing 'fcm' config");
        }

        // Without a configured name the class's canonical name is used, so repeated calls address
        // the same FirebaseApp.
        final String name = config.fcm.name != null ? config.fcm.name :
                FirebaseService.class.getCanonicalName();

        if (config.fcm.applicationId == null) {
            throw new PushNotificationException("Missing 'applicationId' field");
        }

        if (config.fcm.senderId == null) {
            throw new PushNotificationException("Missing 'senderId' field");
        }

        FirebaseApp firebaseApp = getFirebaseApp(name);

        // An existing app is reused only if both its application ID and sender ID match; running
        // other credentials side by side needs a different name.
        if (firebaseApp != null) {
            if (!config.fcm.applicationId.equals(firebaseApp.getOptions().getApplicationId()) ||
                    !config.fcm.senderId.equals(firebaseApp.getOptions().getGcmSenderId())) {
                throw new PushNotificationException("Reconfiguration of running FCM service is not permitted");
            }
        } else {
            firebaseApp = FirebaseApp.initializeApp(reactContext,
                    new FirebaseOptions.Builder()
                            .setApplicationId(config.fcm.applicationId)
                            .setGcmSenderId(config.fcm.senderId)
                            .build(), name);
        }

        try {
            final Task<InstanceIdResult> task = FirebaseInstanceId.getInstance(firebaseApp)
                    .getInstanceId();
            // Blocks until the instance ID task finishes; any failure, including interruption, is
            // rethrown as a PushNotificationException with the cause attached.
            final String token = Tasks.await(task).getToken();
            Log.d(TAG, "initialize: " + token);
            EventEmitter.getInstance().emitTokenUpdate(token);
        } catch (Exception e) {
            throw new PushNotificationException("Error retrieving FCM token", e);
        }

        return getSettings(firebaseApp);
    }

    /**
     * Result shape: a map with platform "FCM" and an fcm map holding the app's name, application
     * ID, API key, sender ID and GA tracking ID from its options.
     */
    @NonNull
    private static WritableMap getSettings(FirebaseApp firebaseApp) {
        final WritableMap fcmAttributes = Arguments.createMap();
        fcmAttributes.putString(KEY_NAME, firebaseApp.getName());
        fcmAttributes.putString(KEY_APP_ID, firebaseApp.getOptions().getApplicationId());
        fcmAttributes.putString(KEY_API_KEY, firebaseApp.getOptions().getApiKey());
        fcmAttributes.putString(KEY_SENDER_ID, firebaseApp.getOptions().getGcmSenderId());
        fcmAttributes.putString(KEY_GA_TRACKING_ID, firebaseApp.getOptions().getGaTrackingId());

        final WritableMap data = Arguments.createMap();
        data.putString(KEY_PLATFORM, "FCM");
        data.putMap(KEY_FCM, fcmAttributes);
        return data;
    }

    @Nullable
    private static FirebaseApp getFirebaseApp(@NonNull String name) {
        FirebaseApp app = null;

        try {
            // FirebaseApp.getInstance throws IllegalStateException when no app has this name; that
            // case becomes null so initialize knows to create one.
            app = FirebaseApp.getInstance(name);
        } catch (IllegalStateException e) {
            // no such app...
        }

        return app;
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken: " + token);
        EventEmitter.getInstance().emitTokenUpdate(token);
        // The token is emitted first and the React context requested afterwards, the same order
        // used for each forwarded message.
        ReactRuntimeUtil.createReactContext(getApplication());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Only messages with a non-empty data payload are forwarded; messages without data are
            // ignored here.
            if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {
                final MessageAttributes messageAttributes = toMessageAttributes(remoteMessage);
                Log.d(TAG, "onMessageReceived: " + messageAttributes);

                if (messageAttributes != null) {
                    EventEmitter.getInstance().emitMessage(messageAttributes);
                    ReactRuntimeUtil.createReactContext(getApplication());
                }
            }
        } catch (RuntimeException e) {
            // Runtime errors from conversion or emission are logged and swallowed, so one bad
            // message does not propagate out of the messaging callback.
            Log.e(TAG, "Error emitting FCM message", e);
        }
    }

    private MessageAttributes toMessageAttributes(RemoteMessage remoteMessage) {
        // The data map is wrapped read-only before it is handed on; id, sender, recipient,
        // priority, sent time and TTL are copied as the message reports them.
        return new MessageAttributes.Builder()
                .id(remoteMessage.getMessageId())
                .from(remoteMessage.getFrom())
                .to(remoteMessage.getTo())
                .priority(remoteMessage.getPriority())
                .sendTime(remoteMessage.getSentTime())
                .ttl(remoteMessage.getTtl())
                .data(Collections.unmodifiableMap(remoteMessage.getData()))
                .build();
    }
}
