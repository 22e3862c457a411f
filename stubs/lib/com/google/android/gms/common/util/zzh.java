/*
 * Stand-in for Google Play services, whose published artifacts lack the obfuscated member names the decompiled code
 * calls and which has no Play services here: zzh, the wall clock the token code reads (obfuscated d() for the clock,
 * a() for the time in milliseconds).
 */
package com.google.android.gms.common.util;

/** The system clock. */
public final class zzh {

    private static final zzh INSTANCE = new zzh();

    public static zzh d() {
        return INSTANCE;
    }

    public long a() {
        return System.currentTimeMillis();
    }
}
