/* Stand-in for React Native's Android bridge (it needs the native JavaScript runtime): only the members this module and its example call. */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

/** Creates the React context and every package's native modules; no JavaScript runs. */
public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final DeviceEventManagerModule.RCTDeviceEventEmitter javaScript;
    private ReactContext currentReactContext;
    private boolean startedCreating;

    ReactInstanceManager(Application application, List<ReactPackage> packages,
                         DeviceEventManagerModule.RCTDeviceEventEmitter javaScript) {
        this.application = application;
        this.packages = packages;
        this.javaScript = javaScript;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return startedCreating;
    }

    public void createReactContextInBackground() {
        startedCreating = true;
        ReactApplicationContext reactContext = new ReactApplicationContext(application, javaScript);
        for (ReactPackage reactPackage : packages) {
            reactContext.addNativeModules(reactPackage.createNativeModules(reactContext));
        }
        currentReactContext = reactContext;
    }
}
