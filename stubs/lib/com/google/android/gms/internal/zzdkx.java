/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: zzdkx is the e-mail and password sign-in request, filled through its
 * obfuscated a(...) calls (app, user, callback).
 */
package com.google.android.gms.internal;

import java.util.ArrayList;
import java.util.List;

/** A sign-in request being built. */
public final class zzdkx {

    private final String email;
    private final String password;
    private final List<Object> parts = new ArrayList<>();

    public zzdkx(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public zzdkx a(Object part) {
        parts.add(part);
        return this;
    }

    @Override
    public String toString() {
        return "zzdkx(" + email + ", " + parts.size() + " parts)";
    }
}
