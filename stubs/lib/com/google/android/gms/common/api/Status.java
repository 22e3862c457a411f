/*
 * Stand-in for Google Play services, whose published artifacts lack the obfuscated member names the decompiled code
 * calls and which has no Play services here: Status, the result code of a Play services call.
 */
package com.google.android.gms.common.api;

/** A Play services status code. */
public class Status {

    /**
     * Holds only the code; Play services' Status also carries a message and a resolution intent.
     */
    final int code;

    public Status(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + code + "}";
    }
}
