/*
 * Wraps the optional FCM settings of a configuration map and hands the nested "fcm" map to
 * FirebaseConfigAttributes for parsing.
 */
package com.telravik.reactnative.pushnotification.attributes;

import android.support.annotation.NonNull;

import com.telravik.reactnative.pushnotification.platform.fcm.FirebaseConfigAttributes;
import com.facebook.react.bridge.ReadableMap;

public class ConfigAttributes {
    private static final String FCM = "fcm";

    /**
     * Null when the source map had no "fcm" key.
     */
    public final FirebaseConfigAttributes fcm;

    @NonNull
    public static ConfigAttributes from(@NonNull ReadableMap map) {
        Builder builder = new Builder();

        if (map.hasKey(FCM)) {
            builder.fcm(map.getMap(FCM));
        }

        return builder.build();
    }

    private ConfigAttributes(Builder builder) {
        this.fcm = builder.fcm;
    }

    @Override
    public String toString() {
        return "ConfigAttributes{" +
                ", fcm='" + fcm + '\'' +
                '}';
    }

    public static class Builder {
        private FirebaseConfigAttributes fcm;

        /**
         * The nested map is converted as soon as this setter is called rather than in build, so
         * the builder holds only the parsed FirebaseConfigAttributes.
         */
        public Builder fcm(ReadableMap map) {
            this.fcm = FirebaseConfigAttributes.from(map);
            return this;
        }

        public ConfigAttributes build() {
            return new ConfigAttributes(this);
        }
    }
}
