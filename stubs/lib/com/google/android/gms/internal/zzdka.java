/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: zzdka wraps a sign-in request builder into the request handed to
 * GoogleApi (obfuscated a(builder)).
 */
package com.google.android.gms.internal;

/** Turns a sign-in request builder into a request. */
public final class zzdka {

    private zzdka() {
    }

    public static Object a(Object builder) {
        return builder;
    }
}
