/*
 * On each incoming Firebase message, after the base handling, re-runs the application's
 * post-initialisation; a failure there is logged with the method name and swallowed, and the
 * message itself gets no further handling here.
 */
package com.pelbenix.messenger.fcm;

import com.pelbenix.messenger.app.SmsApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import unnamed.AppUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        try {
            SmsApp.getInstance().postInitApplication();
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.logMethod(MyFirebaseMessagingService.class, "onMessageReceived");
        }

    }

}
