/*
 * Deferred in-app display of a push notification: holds the payload's title, body, big picture and
 * launch URL. When run, it shows the title, body and picture as an in-app notification, then
 * clears OneSignal's notifications from the tray.
 */
package com.pelbenix.messenger.services;

import com.onesignal.OneSignal;

import unnamed.AppUtils;

final class CustomNotificationExtender$1 implements Runnable {
    final CustomNotificationExtender owner;
    final String title;
    final String body;
    final String bigPicture;
    final String launchURL;

    CustomNotificationExtender$1(
            CustomNotificationExtender CustomNotificationExtender,
            String title,
            String body,
            String bigPicture,
            String launchURL) {
        this.owner = CustomNotificationExtender;
        this.title = title;
        this.body = body;
        this.bigPicture = bigPicture;
        this.launchURL = launchURL;
    }

    @Override
    public final void run() {
        AppUtils.showInAppNotification(this.title, this.body, this.bigPicture);
        OneSignal.clearOneSignalNotifications();
    }
}
