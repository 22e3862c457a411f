/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: zzdkh is the request for a fresh ID token from a stored token, filled
 * through its obfuscated a(...) calls (app, user, callback).
 */
package com.google.android.gms.internal;

import java.util.ArrayList;
import java.util.List;

/** A sign-in request being built. */
public final class zzdkh {

    private final String token;
    private final List<Object> parts = new ArrayList<>();

    public zzdkh(String token) {
        this.token = token;
    }

    public zzdkh a(Object part) {
        parts.add(part);
        return this;
    }

    @Override
    public String toString() {
        return "zzdkh(" + token + ", " + parts.size() + " parts)";
    }
}
