/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: the service the app subclasses to hear that its push token changed
 * (onTokenRefresh). Nothing refreshes tokens here; a(sender) would sync the token with the push service and has
 * nothing to do.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Hears about push token changes. */
public class FirebaseInstanceIdService extends Service {

    public static void a(Object senderId) {
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
