/* Stand-in for React Native's Android bridge (it needs the native JavaScript runtime): only the members this module and its example call. */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /** Stands in for the JavaScript bundle: receives every event the native side emits. */
    protected abstract DeviceEventManagerModule.RCTDeviceEventEmitter getJavaScript();

    public boolean hasInstance() {
        return reactInstanceManager != null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages(), getJavaScript());
        }
        return reactInstanceManager;
    }
}
