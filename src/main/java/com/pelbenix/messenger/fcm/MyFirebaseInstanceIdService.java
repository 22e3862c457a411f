/*
 * Reacts to a refreshed Firebase Instance ID token: it reads the current token, stores a non-empty
 * one in SecurePreferences, clears the server-sent flag, reinitialises the application and starts
 * a chat sync; any exception is logged instead of propagating.
 */
package com.pelbenix.messenger.fcm;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ChatSync;
import unnamed.InstanceIdToken;
import unnamed.SecurePreferences;
import unnamed.TokenScope;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public final void onTokenRefresh() {
        super.onTokenRefresh();

        try {
            FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
            InstanceIdToken result = instance.b();
            // A null result or one with the FCM scope triggers the call below; a null result then
            // yields a null token, which the emptiness check skips.
            if (result == null || result.hasScope(TokenScope.FCM_SCOPE)) {
                FirebaseInstanceIdService.a(instance.a.a());
            }
            String refreshedToken = result != null ? result.token : null;
            if (!TextUtils.isEmpty(refreshedToken)) {
                SecurePreferences.getInstance().putValue("FCM_TOKEN", (Object) refreshedToken);
                AppPrefs.getInstance().put("SENT_FCM_TOKEN_TO_SERVER", false);
                SmsApp.getInstance().postInitApplication();
                ChatSync.sync();
            }

        } catch (Exception e) {
            AppUtils.flushLog();
            AppUtils.logException(e);
        }
    }

}
