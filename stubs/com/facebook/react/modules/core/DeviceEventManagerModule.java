/* Stand-in for React Native's Android bridge (it needs the native JavaScript runtime): only the members this module and its example call. */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** The JavaScript side of device events; the host hands in what receives them. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
