/* Stand-in for React Native's Android bridge (it needs the native JavaScript runtime): only the members this module and its example call. */
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Map;

public class Arguments {
    public static WritableMap createMap() { return new JavaOnlyMap(); }

    public static WritableArray createArray() { return new JavaOnlyArray(); }

    /** Copies a Java map, turning nested maps into bridge maps; other values go in as they are. */
    @SuppressWarnings("unchecked")
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        JavaOnlyMap result = new JavaOnlyMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                result.putMap(entry.getKey(), makeNativeMap((Map<String, Object>) value));
            } else if (value instanceof Number) {
                result.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                result.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                result.putString(entry.getKey(), value == null ? null : value.toString());
            }
        }
        return result;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        JavaOnlyMap result = new JavaOnlyMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Number) {
                result.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                result.putBoolean(key, (Boolean) value);
            } else {
                result.putString(key, value == null ? null : value.toString());
            }
        }
        return result;
    }
}
