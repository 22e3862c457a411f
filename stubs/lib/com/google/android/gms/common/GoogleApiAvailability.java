/*
 * Stand-in for Google Play services, whose published artifacts lack the obfuscated member names the decompiled code
 * calls and which has no Play services here: GoogleApiAvailability (obfuscated a() for the instance, a(Context) for
 * the availability check) answers that Play services are missing.
 */
package com.google.android.gms.common;

import android.content.Context;

/** Tells whether Play services can be used on this device. */
public class GoogleApiAvailability {

    /** The check result meaning Play services are not installed. */
    private static final int SERVICE_MISSING = 1;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability a() {
        return INSTANCE;
    }

    public int a(Context context) {
        // Always reports SERVICE_MISSING, whatever the device; Play services' check reports
        // SUCCESS where current Play services are installed.
        return SERVICE_MISSING;
    }
}
