/* Stand-in for React Native's Android bridge (it needs the native JavaScript runtime): only the members this module and its example call. */
package com.facebook.react.bridge;

import android.content.Context;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context base, DeviceEventManagerModule.RCTDeviceEventEmitter javaScript) {
        super(base.getApplicationContext(), javaScript);
    }

    public void addNativeModules(List<NativeModule> modules) {
        nativeModules.addAll(modules);
    }
}
