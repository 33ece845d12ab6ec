/* Stand-in for React Native's Android bridge (it needs the native JavaScript runtime): only the members this module and its example call. */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/** Holds the native modules; the JavaScript side is whatever event emitter the host gave. */
public class ReactContext extends ContextWrapper {
    private final DeviceEventManagerModule.RCTDeviceEventEmitter javaScript;
    final List<NativeModule> nativeModules = new ArrayList<>();

    public ReactContext(Context base, DeviceEventManagerModule.RCTDeviceEventEmitter javaScript) {
        super(base);
        this.javaScript = javaScript;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(javaScript);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }
}
