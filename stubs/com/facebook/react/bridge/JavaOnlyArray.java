/* Stand-in for React Native's Android bridge (it needs the native JavaScript runtime): only the members this module and its example call. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** An array backed by a Java list. */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    public int size() { return values.size(); }
    public String getString(int index) { return (String) values.get(index); }
    public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }
    public void pushString(String value) { values.add(value); }
    public void pushMap(ReadableMap value) { values.add(value); }

    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(toJava(value));
        }
        return list;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        return value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
    }

    @Override
    public String toString() { return toArrayList().toString(); }
}
