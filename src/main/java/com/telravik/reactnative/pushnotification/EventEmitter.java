/*
 * Sends token updates, data messages and notification actions to JavaScript through the device
 * event emitter of the current React context. Events raised before a context is set, as when a
 * service wakes the app, are kept in order and sent once the module hands its context over.
 */
package com.telravik.reactnative.pushnotification;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.telravik.reactnative.pushnotification.attributes.MessageAttributes;
import com.telravik.reactnative.pushnotification.attributes.NotificationAttributes;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Every caller shares one instance through getInstance, so events raised before any module exists
 * land in the same queue the module later flushes.
 */
public class EventEmitter {
    public static final String TOKEN_UPDATE = "tokenUpdate";
    public static final String MESSAGE = "message";
    public static final String NOTIFICATION = "notification";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_ACTION = "action";
    private static final String KEY_INPUT = "input";

    /**
     * Created lazily in getInstance under the class lock, so two threads can't each create one.
     */
    private static EventEmitter instance;

    /**
     * Events in the order they were raised, each as a name and payload, held only while no context
     * is set and guarded by this object's lock.
     */
    private final List<Pair<String, Object>> pendingEvents = new ArrayList<>();
    private ReactContext reactContext;

    @NonNull
    public static synchronized EventEmitter getInstance() {
        if (instance == null) {
            instance = new EventEmitter();
        }
        return instance;
    }

    public synchronized void setReactContext(@NonNull ReactContext reactContext) {
        // The context is assigned before the loop so that emit sends each pending event instead of
        // adding it back to the list being iterated; the lock is held throughout, so no new event
        // can be queued between the flush and the clear.
        this.reactContext = reactContext;

        for (final Pair<String, Object> event : pendingEvents) {
            emit(event.first, event.second);
        }
        pendingEvents.clear();
    }

    public void emitTokenUpdate(@NonNull String token) {
        final WritableMap map = Arguments.createMap();
        map.putString(KEY_TOKEN, token);
        emit(TOKEN_UPDATE, map);
    }

    public void emitMessage(@NonNull MessageAttributes message) {
        emit(MESSAGE, message.toWritableMap());
    }

    public void emitNotification(@NonNull NotificationAttributes notification,
                                 @Nullable String action,
                                 @Nullable String input) {
        final WritableMap map = Arguments.createMap();
        // The notification goes out as a map built from its Bundle form; action is null for a tap
        // on the notification itself, and input is null when no text was typed.
        map.putMap(KEY_NOTIFICATION, Arguments.fromBundle(notification.toBundle()));
        map.putString(KEY_ACTION, action);
        map.putString(KEY_INPUT, input);
        emit(NOTIFICATION, map);
    }

    private synchronized void emit(String eventName, Object data) {
        // With no context yet the event is queued; otherwise it goes straight to the device event
        // emitter of the current context.
        if (reactContext == null) {
            pendingEvents.add(new Pair<>(eventName, data));
        } else {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, data);
        }
    }
}
