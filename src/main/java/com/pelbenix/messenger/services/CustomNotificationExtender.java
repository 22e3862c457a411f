/*
 * Intercepts each incoming OneSignal push before it is displayed. When the app is in focus, it
 * schedules an in-app notification five seconds later. Otherwise, an additional-data type of
 * "image" makes it display the notification with a big-picture extender. The picture URL reaches
 * that extender through a field on this service.
 */
package com.pelbenix.messenger.services;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

import unnamed.AppUtils;

public class CustomNotificationExtender extends NotificationExtenderService {

    /**
     * Read by the extender's extend call, so it is set before displayNotification runs.
     */
    String pendingBigPicture;
    String notificationType;

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        try {
            // Read properties from result.
            OverrideSettings overrideSettings = new OverrideSettings();
            JSONObject data = receivedResult.payload.additionalData;

            String title = receivedResult.payload.title;
            String body = receivedResult.payload.body;
            String bigPicture = receivedResult.payload.bigPicture;
            String launchUrl = receivedResult.payload.launchURL;

            if (receivedResult.isAppInFocus) {
                // Display notification later.
                CustomNotificationExtender$1 notificationRunnable = new CustomNotificationExtender$1(this, title, body, bigPicture, launchUrl);
               AppUtils.postDelayed(notificationRunnable, 5000L);
            }
            else if (data != null) { // app isn't in focus check for pictures now.
                notificationType = data.optString("type", null);

                // A missing type gives null from optString; any type other than image leaves the
                // push to OneSignal's default display.
                if (notificationType != null && notificationType.equals("image")) {
                    pendingBigPicture = receivedResult.payload.bigPicture;
                    // Show the big picture in the expanded notification.
                    overrideSettings.extender = new CustomNotificationExtender$2(this);

                    displayNotification (overrideSettings);
                }
            }
        }

        catch (Exception e) {
            // Any failure while reading the payload is logged with this class and method name, and
            // the method still returns false.
            AppUtils.logException(CustomNotificationExtender.class, "onNotificationProcessing");
        }

        return false; // False means let OneSignal Display the notification.
    }
}
