/*
 * Starts the React Native context in the background when the app has no React instance yet,
 * without waiting for it to finish. createReactContext checks the host on the caller's thread,
 * then posts work to the main looper that obtains the instance manager and begins context
 * creation. The context is therefore not ready when the method returns.
 */
package com.telravik.reactnative.pushnotification.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;

/**
 * Convenience class for interacting directly with the React Native runtime
 */
public class ReactRuntimeUtil
{

    /**
     * Creates the React context of the React Native runtime if needed
     *
     * @param context Context for accessing the application for creating the React context
     */
    static public void createReactContext(@NonNull Application context)
    {
        // Create the react instance manager and create react context if this has not already been
        // done
        final ReactNativeHost reactNativeHost
            = ((ReactApplication) context).getReactNativeHost();
        // The cast above throws ClassCastException unless the Application implements
        // ReactApplication. When an instance already exists, nothing is posted.
        if (!reactNativeHost.hasInstance())
        {
            // getReactInstanceManager has to run on the main thread, so the work is posted there
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    final ReactInstanceManager reactManager =
                        reactNativeHost.getReactInstanceManager();
                    ReactContext reactContext = reactManager.getCurrentReactContext();
                    if (reactContext == null)
                    {
                        // Together with the null check above, this keeps a second background
                        // creation from starting when a context already exists or one is already
                        // being built.
                        if (!reactManager.hasStartedCreatingInitialContext())
                        {
                            reactManager.createReactContextInBackground();
                        }
                    }
                }
            });
        }
    }

}
