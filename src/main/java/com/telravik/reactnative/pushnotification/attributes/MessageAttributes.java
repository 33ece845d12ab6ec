/*
 * Holds the fields of a received push message and converts them into a React Native WritableMap
 * for the JavaScript side. Instances come only from Builder, and toBuilder copies one back into a
 * builder so a field can be replaced before building again. Every field may be null, and
 * toWritableMap writes only the fields that are set.
 */
package com.telravik.reactnative.pushnotification.attributes;

import android.support.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class MessageAttributes {
    private static final String ID = "id";
    private static final String FROM = "from";
    private static final String TO = "to";
    private static final String PRIORITY = "priority";
    private static final String SEND_TIME = "sendTime";
    private static final String TTL = "ttl";
    private static final String DATA = "data";

    public final String id;
    public final String from;
    public final String to;
    /**
     * Wrapper types let priority, sendTime and ttl stay null when their builder setter was never
     * called.
     */
    public final Integer priority;
    public final Long sendTime;
    public final Integer ttl;
    public final Map<String, Object> data;

    private MessageAttributes(Builder builder) {
        this.id = builder.id;
        this.data = builder.data;
        this.from = builder.from;
        this.to = builder.to;

        this.priority = builder.priority;
        this.sendTime = builder.sendTime;
        this.ttl = builder.ttl;
    }

    /**
     * Absent fields are left out of the map rather than written as null, so the JavaScript side
     * sees no key at all for them.
     */
    @NonNull
    public WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();

        if (id != null) {
            map.putString(ID, id);
        }
        if (from != null) {
            map.putString(FROM, from);
        }
        if (to != null) {
            map.putString(TO, to);
        }
        if (priority != null) {
            map.putInt(PRIORITY, priority);
        }
        // WritableMap has no long setter, so the time goes in as a double; values up to 2^53 keep
        // their exact value.
        if (sendTime != null) {
            map.putDouble(SEND_TIME, sendTime);
        }
        if (ttl != null) {
            map.putInt(TTL, ttl);
        }
        // The builder stores the same Map instance it was given, so later changes to that map
        // before this call show up in the converted result.
        if (data != null) {
            map.putMap(DATA, Arguments.makeNativeMap(data));
        }

        return map;
    }

    @NonNull
    public Builder toBuilder() {
        Builder builder = new Builder()
                .id(this.id)
                .data(this.data)
                .from(this.from)
                .to(this.to);
        // The builder setters take primitives, so unset values are skipped
        if (this.priority != null) {
            builder.priority(this.priority);
        }
        if (this.sendTime != null) {
            builder.sendTime(this.sendTime);
        }
        if (this.ttl != null) {
            builder.ttl(this.ttl);
        }
        return builder;
    }

    @Override
    public String toString() {
        return "MessageAttributes{" +
                "id='" + id + '\'' +
                "from='" + from + '\'' +
                "to='" + to + '\'' +
                "priority=" + priority +
                "sendTime=" + sendTime +
                "ttl=" + ttl +
                "data=" + data +
                '}';
    }

    /**
     * Setter order does not matter, because build passes the whole builder to the constructor,
     * which reads each field once.
     */
    public static class Builder {
        private String id;
        private Map<String, Object> data;
        private String from;
        private String to;
        private Integer priority;
        private Long sendTime;
        private Integer ttl;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder data(Map<String, Object> data) {
            this.data = data;
            return this;
        }

        public Builder from(String from) {
            this.from = from;
            return this;
        }

        public Builder to(String to) {
            this.to = to;
            return this;
        }

        /**
         * This setter takes a primitive, so a null value can't be passed; callers holding an
         * Integer must check for null first, as toBuilder does.
         */
        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder sendTime(long sendTime) {
            this.sendTime = sendTime;
            return this;
        }

        public Builder ttl(int ttl) {
            this.ttl = ttl;
            return this;
        }

        public MessageAttributes build() {
            return new MessageAttributes(this);
        }
    }
}
