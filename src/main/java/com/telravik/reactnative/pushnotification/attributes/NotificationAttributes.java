/*
 * The notification a user posts or schedules, as an immutable value. from reads it from a React
 * Native map, a Bundle (the form an intent carries) or a JSON string (the form NotificationStore
 * keeps), and toBundle and toJsonString give the same fields back. toNotification builds the
 * Android notification: icon, sound, custom layout, big picture and one button for each action.
 */
package com.telravik.reactnative.pushnotification.attributes;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.telravik.reactnative.pushnotification.NotificationIntent;
import com.telravik.reactnative.pushnotification.exception.PushNotificationException;
import com.telravik.reactnative.pushnotification.util.ImageFetchUtil;
import com.telravik.reactnative.pushnotification.util.ResourceUtil;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Every field is final and public; a value absent from the source stays null, except autoClear,
 * which is never null.
 */
public class NotificationAttributes {
    /**
     * The same key names each field in the React map, the Bundle and the JSON text, which lets
     * each from method read back what toBundle and toJsonString write.
     */
    private static final String ID = "id";
    private static final String FIRE_TIME = "fireTime";
    private static final String AUTO_CLEAR = "autoClear";
    private static final String TITLE = "title";
    private static final String BODY = "body";
    private static final String ICON = "icon";
    private static final String SOUND = "sound";
    private static final String LAYOUT = "layout";
    private static final String IMAGE = "image";
    private static final String CHANNEL_ID = "channelId";
    private static final String ACTIONS = "actions";

    /**
     * How long toNotification waits for the image before posting without it.
     */
    private static final long IMAGE_TIMEOUT_SECONDS = 10;

    public final String id;
    /**
     * Epoch milliseconds; only scheduled notifications need it.
     */
    public final Double fireTime;
    /**
     * Declared as Boolean but always set after construction.
     */
    public final Boolean autoClear;
    public final String title;
    public final String body;
    public final String icon;
    public final String sound;
    public final String layout;
    public final String image;
    /**
     * Passed to NotificationCompat.Builder as is, null included.
     */
    public final String channelId;
    /**
     * The actions as a JSON array text, each element parsed by ActionAttributes.from.
     */
    public final String actions;

    @NonNull
    public static NotificationAttributes from(@NonNull ReadableMap map) {
        // Only keys present in the map are set, so a missing key leaves its field null.
        Builder builder = new Builder();

        if (map.hasKey(ID)) {
            builder.id(map.getString(ID));
        }
        if (map.hasKey(FIRE_TIME)) {
            builder.fireTime(map.getDouble(FIRE_TIME));
        }
        if (map.hasKey(AUTO_CLEAR)) {
            builder.autoClear(map.getBoolean(AUTO_CLEAR));
        }
        if (map.hasKey(TITLE)) {
            builder.title(map.getString(TITLE));
        }
        if (map.hasKey(BODY)) {
            builder.body(map.getString(BODY));
        }
        if (map.hasKey(ICON)) {
            builder.icon(map.getString(ICON));
        }
        if (map.hasKey(SOUND)) {
            builder.sound(map.getString(SOUND));
        }
        if (map.hasKey(LAYOUT)) {
            builder.layout(map.getString(LAYOUT));
        }
        if (map.hasKey(IMAGE)) {
            builder.image(map.getString(IMAGE));
        }
        if (map.hasKey(CHANNEL_ID)) {
            builder.channelId(map.getString(CHANNEL_ID));
        }
        if (map.hasKey(ACTIONS)) {
            // The array becomes JSON text: toArrayList turns each element into Java maps and
            // lists, and JSONArray wraps them, so welcome's two actions become a two-element JSON
            // array of objects.
            builder.actions(new JSONArray(map.getArray(ACTIONS).toArrayList()).toString());
        }

        return builder.build();
    }

    @NonNull
    public static NotificationAttributes from(@NonNull Bundle bundle) {
        // Every key is read even when absent: getString gives null and getBoolean gives false, so
        // only fireTime needs containsKey to keep an absent time apart from 0.
        return new Builder()
                .id(bundle.getString(ID))
                .fireTime(bundle.containsKey(FIRE_TIME) ? bundle.getDouble(FIRE_TIME) : null)
                .autoClear(bundle.getBoolean(AUTO_CLEAR))
                .title(bundle.getString(TITLE))
                .body(bundle.getString(BODY))
                .icon(bundle.getString(ICON))
                .sound(bundle.getString(SOUND))
                .layout(bundle.getString(LAYOUT))
                .image(bundle.getString(IMAGE))
                .channelId(bundle.getString(CHANNEL_ID))
                .actions(bundle.getString(ACTIONS))
                .build();
    }

    /**
     * Null when the text is not a JSON object.
     */
    @Nullable
    public static NotificationAttributes from(@NonNull String json) {
        try {
            JSONObject object = new JSONObject(json);

            // optString with a null fallback keeps absent keys null and optBoolean gives false for
            // a missing autoClear; fireTime is checked with has, because getDouble throws on a
            // missing key.
            return new Builder()
                    .id(object.optString(ID, null))
                    .fireTime(object.has(FIRE_TIME) ? object.getDouble(FIRE_TIME) : null)
                    .autoClear(object.optBoolean(AUTO_CLEAR))
                    .title(object.optString(TITLE, null))
                    .body(object.optString(BODY, null))
                    .icon(object.optString(ICON, null))
                    .sound(object.optString(SOUND, null))
                    .layout(object.optString(LAYOUT, null))
                    .image(object.optString(IMAGE, null))
                    .channelId(object.optString(CHANNEL_ID, null))
                    .actions(object.optString(ACTIONS, null))
                    .build();
        } catch (JSONException e) {
            // Malformed text, text that is not an object, or a fireTime that is not a number all
            // end here.
            return null;
        }
    }

    /**
     * The only change from the builder's values is the autoClear default below; nothing is
     * validated.
     */
    private NotificationAttributes(Builder builder) {
        this.id = builder.id;
        this.fireTime = builder.fireTime;
        // An absent autoClear becomes false, as ActionAttributes does with showApp.
        this.autoClear = builder.autoClear != null ? builder.autoClear : false;
        this.title = builder.title;
        this.body = builder.body;
        this.icon = builder.icon;
        this.sound = builder.sound;
        this.layout = builder.layout;
        this.image = builder.image;
        this.channelId = builder.channelId;
        this.actions = builder.actions;
    }

    @NonNull
    public Bundle toBundle() {
        // fireTime is written only when set, matching the containsKey check in from(Bundle), so a
        // null time comes back null rather than 0; null strings are stored and read back as null.
        Bundle bundle = new Bundle();
        bundle.putString(ID, id);
        if (fireTime != null) {
            bundle.putDouble(FIRE_TIME, fireTime);
        }
        bundle.putBoolean(AUTO_CLEAR, autoClear);
        bundle.putString(TITLE, title);
        bundle.putString(BODY, body);
        bundle.putString(ICON, icon);
        bundle.putString(SOUND, sound);
        bundle.putString(LAYOUT, layout);
        bundle.putString(IMAGE, image);
        bundle.putString(CHANNEL_ID, channelId);
        bundle.putString(ACTIONS, actions);
        return bundle;
    }

    /**
     * Null when a value can't be written as JSON, such as a fire time that is not a number.
     */
    @Nullable
    public String toJsonString() {
        try {
            // JSONObject.put with a null value drops the key, so a null field is missing from the
            // text and from(String) reads it back as null.
            return new JSONObject()
                    .put(ID, id)
                    .put(FIRE_TIME, fireTime)
                    .put(AUTO_CLEAR, autoClear)
                    .put(TITLE, title)
                    .put(BODY, body)
                    .put(ICON, icon)
                    .put(SOUND, sound)
                    .put(LAYOUT, layout)
                    .put(IMAGE, image)
                    .put(CHANNEL_ID, channelId)
                    .put(ACTIONS, actions)
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Blocks while the image is fetched, so it must not run on the main thread when an image is
     * given. A named icon that isn't a mipmap of the app falls back to the app's own icon.
     */
    @NonNull
    public Notification toNotification(@NonNull Context context) {
        // A result of 0 means the name found no icon, and the app icon is used instead.
        final int iconId = ResourceUtil.getIconResourceId(context, icon);

        // The content intent is built with no action, so a tap on the body takes the background
        // broadcast path with a null action id and a null deep link.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(iconId != 0 ? iconId : ResourceUtil.getAppIconResourceId(context))
                .setContentIntent(NotificationIntent.buildNotificationIntent(context, this, null));

        // A sound is set only when the name resolves to a Uri; otherwise none is set on the
        // builder.
        final Uri soundUri = ResourceUtil.getSoundUri(context, sound);
        if (soundUri != null) {
            builder.setSound(soundUri);
        }

        // Likewise, a custom view is set only when the layout name gives one.
        final RemoteViews remoteViews = ResourceUtil.getRemoteViews(context, layout);
        if (remoteViews != null) {
            builder.setCustomContentView(remoteViews);
        }

        // The image text is passed as is, null included; a null bitmap leaves the style unset, so
        // the notification goes out without a big picture.
        final Bitmap bitmap = ImageFetchUtil.fetchImage(image, IMAGE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        }

        if (actions != null) {
            try {
                // The action text is parsed anew each time; each element gives one button whose
                // request code hashes the notification id and action id, such as "welcome:reply",
                // so every button of a notification has its own PendingIntent.
                JSONArray array = new JSONArray(actions);
                for (int i = 0; i < array.length(); i++) {
                    ActionAttributes action = ActionAttributes.from(array.getJSONObject(i));
                    builder.addAction(action.toNotificationAction(context,
                            NotificationIntent.buildNotificationIntent(context, this, action)));
                }
            } catch (JSONException e) {
                // PushNotificationException must be unchecked, since this method declares nothing;
                // buttons added before the bad element are lost with the builder.
                throw new PushNotificationException("Error parsing notification actions", e);
            }
        }

        return builder.build();
    }

    @Override
    public String toString() {
        // actions is printed without quotes because it already is JSON text.
        return "NotificationAttributes{" +
                "id='" + id + '\'' +
                ", fireTime=" + fireTime +
                ", autoClear=" + autoClear +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", icon='" + icon + '\'' +
                ", sound='" + sound + '\'' +
                ", layout='" + layout + '\'' +
                ", image='" + image + '\'' +
                ", channelId='" + channelId + '\'' +
                ", actions=" + actions +
                '}';
    }

    /**
     * Each setter just stores its value and returns the builder; build does no checking.
     */
    public static class Builder {
        /**
         * Boxed types let a value that was never set stay null, apart from a set false or 0.
         */
        private String id;
        private Double fireTime;
        private Boolean autoClear;
        private String title;
        private String body;
        private String icon;
        private String sound;
        private String layout;
        private String image;
        private String channelId;
        private String actions;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder fireTime(Double fireTime) {
            this.fireTime = fireTime;
            return this;
        }

        public Builder autoClear(Boolean autoClear) {
            this.autoClear = autoClear;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder sound(String sound) {
            this.sound = sound;
            return this;
        }

        public Builder layout(String layout) {
            this.layout = layout;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder actions(String actions) {
            this.actions = actions;
            return this;
        }

        public NotificationAttributes build() {
            // Each call makes a new instance from the current values, so the builder can be
            // changed and built again.
            return new NotificationAttributes(this);
        }
    }
}
