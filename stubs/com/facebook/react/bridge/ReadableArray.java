/* Stand-in for React Native's Android bridge (it needs the native JavaScript runtime): only the members this module and its example call. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();
    String getString(int index);
    ReadableMap getMap(int index);
    ArrayList<Object> toArrayList();
}
