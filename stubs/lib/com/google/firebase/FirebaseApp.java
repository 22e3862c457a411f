/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: the app the instance id belongs to (obfuscated a() for its sender id,
 * which is unset here).
 */
package com.google.firebase;

/** The app an instance id belongs to. */
public class FirebaseApp {

    public String a() {
        return null;
    }
}
