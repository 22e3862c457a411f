/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: zzdmi is the signed-in user's stored token (fields a: the token, c: its
 * lifetime in seconds, d: when it was issued, in milliseconds).
 */
package com.google.android.gms.internal;

/** A stored sign-in token. */
public final class zzdmi {

    public String a;
    public Long c = 0L;
    public Long d = 0L;
}
