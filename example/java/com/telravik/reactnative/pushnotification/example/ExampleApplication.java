/*
 * The host's part of the example: a React Native app's Application with this module's package
 * registered, Fresco started as such an app has it, and a JavaScript side that prints each event.
 */
package com.telravik.reactnative.pushnotification.example;

import android.app.Application;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telravik.reactnative.pushnotification.PushNotificationPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExampleApplication extends Application implements ReactApplication {
    /** Every event JavaScript received, as "name payload". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new PushNotificationPackage());
        }

        @Override
        protected DeviceEventManagerModule.RCTDeviceEventEmitter getJavaScript() {
            return new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    System.out.println("JS event " + eventName + ": " + data);
                    EVENTS.add(eventName + " " + data);
                }
            };
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ImagePipelineFactory.initialize(ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
