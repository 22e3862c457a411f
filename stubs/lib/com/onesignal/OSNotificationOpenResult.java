/*
 * Stand-in for OneSignal's Android SDK, which Maven Central does not serve (and which needs Google's push service):
 * what the opened-notification handler is told (the notification that was opened).
 */
package com.onesignal;

/** An opened push. */
public class OSNotificationOpenResult {

    /**
     * Carries no action; OneSignal's result also holds the action taken.
     */
    public OSNotification notification;
}
