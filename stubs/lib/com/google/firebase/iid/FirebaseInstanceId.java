/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: FirebaseInstanceId gives the push token (obfuscated b(); there is no
 * push service here, so there is no token) and its app (field a).
 */
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import unnamed.InstanceIdToken;

/** The device's push identity. */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public final FirebaseApp a = new FirebaseApp();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The current push token, or null when there is none. */
    public InstanceIdToken b() {
        return null;
    }
}
