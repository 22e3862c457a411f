/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: zzdlj turns a failed status into the exception a failed task carries
 * (obfuscated a(status)).
 */
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;

/** Exceptions for failed sign-in statuses. */
public final class zzdlj {

    private zzdlj() {
    }

    public static Exception a(Status status) {
        return new IllegalStateException("Sign-in failed: " + status);
    }
}
