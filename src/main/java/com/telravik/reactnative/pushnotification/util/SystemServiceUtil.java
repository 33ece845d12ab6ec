/*
 * Wraps Context.getSystemService so that callers get a typed NotificationManager or AlarmManager
 * or an exception, never null. Both public getters pass their service key to one private helper
 * and cast the object it returns.
 */
package com.telravik.reactnative.pushnotification.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.telravik.reactnative.pushnotification.exception.PushNotificationException;

/**
 * Convenience class for accessing system services
 */
public class SystemServiceUtil
{

    /**
     * Private constructor to prevent class instantiation
     */
    private SystemServiceUtil()
    {
    }

    /**
     * Retrieves the system service for managing notifications
     *
     * @param context Context the system service needs
     * @return System service for managing notifications
     */
    @NonNull
    public static NotificationManager getNotificationManager(@NonNull Context context)
    {
        return (NotificationManager) getSystemService(context, Context.NOTIFICATION_SERVICE);
    }

    /**
     * Retrieves the alarm system service for scheduling time based events
     *
     * @param context Context the system service needs
     * @return System service managing time based events
     */
    @NonNull
    public static AlarmManager getAlarmManager(@NonNull Context context)
    {
        return (AlarmManager) getSystemService(context, Context.ALARM_SERVICE);
    }


    /**
     * Retrieves a system service and throws a {@link PushNotificationException} if it doesn't exist
     *
     * @param context Context the system service needs
     * @param key Key which identifies the system service
     * @return The system service requested via key
     */
    @NonNull
    private static Object getSystemService(@NonNull Context context, @NonNull String key)
    {
        // Context.getSystemService returns null when the named service is unknown or unavailable.
        Object service = context.getSystemService(key);
        if (service != null)
        {
            return service;
        }

        // No method declares this exception, so PushNotificationException must be unchecked. A
        // missing service therefore reaches the caller of getNotificationManager or
        // getAlarmManager as a runtime failure.
        throw new PushNotificationException("System service '" + key + "' not found");
    }

}
