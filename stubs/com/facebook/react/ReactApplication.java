/* Stand-in for React Native's Android bridge (it needs the native JavaScript runtime): only the members this module and its example call. */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
