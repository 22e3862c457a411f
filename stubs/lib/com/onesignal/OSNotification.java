/*
 * Stand-in for OneSignal's Android SDK, which Maven Central does not serve (and which needs Google's push service):
 * a push as shown in the tray (its notification id and content).
 */
package com.onesignal;

/** A displayed push. */
public class OSNotification {

    public int androidNotificationId;
    public OSNotificationPayload payload;
}
