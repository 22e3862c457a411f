/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: zzdky is the phone credential sign-in request, filled through its
 * obfuscated a(...) calls (app, user, callback).
 */
package com.google.android.gms.internal;

import java.util.ArrayList;
import java.util.List;

/** A sign-in request being built. */
public final class zzdky {

    private final com.google.firebase.auth.PhoneAuthCredential credential;
    private final List<Object> parts = new ArrayList<>();

    public zzdky(com.google.firebase.auth.PhoneAuthCredential credential) {
        this.credential = credential;
    }

    public zzdky a(Object part) {
        parts.add(part);
        return this;
    }

    @Override
    public String toString() {
        return "zzdky(" + credential + ", " + parts.size() + " parts)";
    }
}
