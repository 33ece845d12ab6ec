/*
 * The one unchecked exception type of the module: malformed input, a missing system service or a
 * refused FCM configuration all reach callers as this.
 */
package com.telravik.reactnative.pushnotification.exception;

public class PushNotificationException extends RuntimeException {
    public PushNotificationException(String message) {
        super(message);
    }

    public PushNotificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
