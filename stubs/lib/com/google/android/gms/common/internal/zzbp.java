/*
 * Stand-in for Google Play services, whose published artifacts lack the obfuscated member names the decompiled code
 * calls and which has no Play services here: zzbp, the null check the sign-in code passes its arguments through
 * (obfuscated a(value)).
 */
package com.google.android.gms.common.internal;

/** Argument checks. */
public final class zzbp {

    private zzbp() {
    }

    public static <T> T a(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
