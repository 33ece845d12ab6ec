/*
 * Holds the FCM settings read from a React Native config map: a Firebase app name, application ID
 * and sender ID. from copies each key only when present, so absent keys leave the field null. The
 * fields are final and filled through the nested Builder, and checking that required values exist
 * is left to the caller.
 */
package com.telravik.reactnative.pushnotification.platform.fcm;

import android.support.annotation.NonNull;

import com.facebook.react.bridge.ReadableMap;

public class FirebaseConfigAttributes {

    private static final String APPLICATION_ID = "applicationId";
    private static final String NAME = "name";
    private static final String SENDER_ID = "senderId";
    public final String name;
    public final String applicationId;
    public final String senderId;

    private FirebaseConfigAttributes(Builder builder) {
        name = builder.name;
        applicationId = builder.applicationId;
        senderId = builder.senderId;
    }

    @NonNull
    public static FirebaseConfigAttributes from(@NonNull ReadableMap config) {
        final Builder builder = new Builder();

        // Each key is read only after hasKey, so a config that omits it yields a null field
        // instead of a lookup error.
        if (config.hasKey(NAME)) {
            builder.name(config.getString(NAME));
        }

        if (config.hasKey(APPLICATION_ID)) {
            builder.applicationId(config.getString(APPLICATION_ID));
        }

        if (config.hasKey(SENDER_ID)) {
            builder.senderId(config.getString(SENDER_ID));
        }

        return builder.build();
    }

    @Override
    public String toString() {
        return "FirebaseConfigAttributes{" +
                "name='" + name + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", senderId='" + senderId + '\'' +
                '}';
    }

    /**
     * Mutable collector for the three values; build passes its current state to the private
     * constructor, and values never set stay null.
     */
    public static class Builder {

        private String name;
        private String applicationId;
        private String senderId;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder applicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder senderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public FirebaseConfigAttributes build() {
            return new FirebaseConfigAttributes(this);
        }
    }
}
