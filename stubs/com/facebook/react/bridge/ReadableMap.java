/* Stand-in for React Native's Android bridge (it needs the native JavaScript runtime): only the members this module and its example call. */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);
    String getString(String name);
    boolean getBoolean(String name);
    double getDouble(String name);
    int getInt(String name);
    ReadableMap getMap(String name);
    ReadableArray getArray(String name);
    HashMap<String, Object> toHashMap();
}
