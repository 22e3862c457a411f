/*
 * Stand-in for OneSignal's Android SDK, which Maven Central does not serve (and which needs Google's push service):
 * a push as the notification extender receives it (its content and whether the app was in front).
 */
package com.onesignal;

/** A received push. */
public class OSNotificationReceivedResult {

    public OSNotificationPayload payload;
    public boolean isAppInFocus;
}
