/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: FirebaseAuth holds the sign-in context (obfuscated field a), the API
 * requests go through (b, which fails every request: there is no sign-in service to reach) and the stored token (c).
 */
package com.google.firebase.auth;

import com.google.android.gms.common.api.GoogleApi;

import unnamed.AuthContext;

/** The entry point of sign-in. */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** The app context of sign-in; none exists without the service. */
    public final AuthContext a = null;
    public final GoogleApi b = new GoogleApi();
    public final TokenStore c = new TokenStore();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The instance of a given app; there is only one app here. */
    public static FirebaseAuth getInstance(Object app) {
        // Ignores the app and returns the one shared instance; Firebase keeps a separate
        // FirebaseAuth for each FirebaseApp.
        return INSTANCE;
    }
}
