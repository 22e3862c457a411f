/*
 * Handles a tapped OneSignal notification. It reads the Android notification id and the payload
 * text and picture, then waits 3000 ms. After that it shows the content through AppUtils and
 * cancels the notification.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public final class NotificationOpenListener implements OneSignal.NotificationOpenedHandler {

    final SmsApp app;

    private NotificationOpenListener(SmsApp app1) {
        app = app1;
    }

    /**
     * The byte argument is ignored. This constructor only delegates to the private one.
     */
    public NotificationOpenListener(SmsApp app1, byte unused) {
        this(app1);
    }

    @Override
    public final void notificationOpened(OSNotificationOpenResult osNotificationOpenResult) {
        try {
            // The fields are copied into final locals before the delay so the anonymous Runnable
            // can capture them.
            final int androidNotificationId;
            androidNotificationId = osNotificationOpenResult.notification.androidNotificationId;
            final String
                    title = osNotificationOpenResult.notification.payload.title,
                    body = osNotificationOpenResult.notification.payload.body,
                    bigPicture = osNotificationOpenResult.notification.payload.bigPicture,
                    launchUrl = osNotificationOpenResult.notification.payload.launchURL;
            // Shows the notification content after a short delay, then dismisses the notification
            AppUtils.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    try {
                        AppUtils.showNotificationContent(title, body, bigPicture);
                        // The notification is cancelled only after its content was shown. If
                        // showNotificationContent throws, the cancel is skipped and only the error
                        // tag is logged.
                        OneSignal.cancelNotification(androidNotificationId);
                    } catch (Exception e) {
                        AppUtils.logError(SmsApp.class, "notificationOpened--Runnable");
                    }
                }
            }, 3000L);
        } catch (Exception e) {
            // Any failure while reading the result, such as a missing payload, is logged and not
            // rethrown, so no delayed task is posted.
            AppUtils.logError(SmsApp.class, "notificationOpened");
        }
    }
}
