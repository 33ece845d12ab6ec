/*
 * Reads notification channel settings from React Native maps and builds Android
 * NotificationChannel objects from them. from(ReadableMap) copies whichever keys are present into
 * a Builder, and from(ReadableArray) applies it to each element in order. toChannel then turns the
 * result into a channel, but only on Android 8.0 (API 26) and later. No key is required, so every
 * field may be null after parsing.
 */
package com.telravik.reactnative.pushnotification.attributes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.support.annotation.NonNull;

import com.telravik.reactnative.pushnotification.exception.PushNotificationException;
import com.telravik.reactnative.pushnotification.util.ResourceUtil;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

public class ChannelAttributes {
    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String SOUND = "sound";
    private static final String LIGHTS = "lights";
    private static final String VIBRATION = "vibration";
    private static final String BADGE = "badge";

    /**
     * Sound name meaning that the channel keeps its own sound: toChannel sets no sound for it.
     */
    private static final String DEFAULT = "default";

    public final String id;
    public final String title;
    public final String sound;
    public final Boolean lights;
    public final Boolean vibration;
    public final Boolean badge;

    @NonNull
    public static ChannelAttributes from(@NonNull ReadableMap map) {
        Builder builder = new Builder();

        if (map.hasKey(ID)) {
            builder.id(map.getString(ID));
        }
        if (map.hasKey(TITLE)) {
            builder.title(map.getString(TITLE));
        }
        if (map.hasKey(SOUND)) {
            builder.sound(map.getString(SOUND));
        }
        if (map.hasKey(LIGHTS)) {
            builder.lights(map.getBoolean(LIGHTS));
        }
        if (map.hasKey(VIBRATION)) {
            builder.vibration(map.getBoolean(VIBRATION));
        }
        if (map.hasKey(BADGE)) {
            builder.badge(map.getBoolean(BADGE));
        }

        return builder.build();
    }

    @NonNull
    public static List<ChannelAttributes> from(@NonNull ReadableArray array) {
        // The list is presized to the element count and keeps the array's order; an empty array
        // gives an empty list.
        List<ChannelAttributes> channels = new ArrayList<>(array.size());

        for (int i = 0; i < array.size(); i++) {
            channels.add(ChannelAttributes.from(array.getMap(i)));
        }

        return channels;
    }

    /**
     * Importance is fixed at IMPORTANCE_DEFAULT; only lights, vibration, badge and sound come from
     * the attributes.
     */
    @NonNull
    public NotificationChannel toChannel(@NonNull Context context) {
        NotificationChannel channel;

        // Channels exist only from API 26, so older versions throw PushNotificationException
        // instead of returning, and callers must check the version first or handle the exception.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(
                    this.id,
                    this.title,
                    NotificationManager.IMPORTANCE_DEFAULT);

            // Lights, vibration and badge are set only when present in the map; an absent key
            // leaves the channel's own default.
            if (this.lights != null) {
                channel.enableLights(this.lights);
            }
            if (this.vibration != null) {
                channel.enableVibration(this.vibration);
            }
            if (this.badge != null) {
                channel.setShowBadge(this.badge);
            }

            // A null sound or "default" leaves the channel's sound untouched; any other name, such
            // as "chime", is resolved to a Uri by ResourceUtil and set with AudioAttributes built
            // with no options.
            if (this.sound != null && !this.sound.equals(DEFAULT)) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .build();

                channel.setSound(ResourceUtil.getSoundUri(context, this.sound), audioAttributes);
            }
        } else {
            throw new PushNotificationException("Notification channels not supported on this version of Android");
        }
        return channel;
    }

    private ChannelAttributes(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.sound = builder.sound;
        this.lights = builder.lights;
        this.vibration = builder.vibration;
        this.badge = builder.badge;
    }

    @Override
    public String toString() {
        return "ChannelAttributes{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", sound='" + sound + '\'' +
                ", lights=" + lights +
                ", vibration=" + vibration +
                ", badge=" + badge +
                '}';
    }

    /**
     * Each setter just stores its value and returns the builder, and build copies the fields as
     * they are, with no checks.
     */
    public static class Builder {
        private String id;
        private String title;
        private String sound;
        private Boolean lights;
        private Boolean vibration;
        private Boolean badge;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder sound(String sound) {
            this.sound = sound;
            return this;
        }

        public Builder lights(Boolean lights) {
            this.lights = lights;
            return this;
        }

        public Builder vibration(Boolean vibration) {
            this.vibration = vibration;
            return this;
        }

        public Builder badge(Boolean badge) {
            this.badge = badge;
            return this;
        }

        public ChannelAttributes build() {
            return new ChannelAttributes(this);
        }
    }
}
