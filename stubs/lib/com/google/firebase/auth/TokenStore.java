/*
 * Part of the stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code
 * calls and which has no sign-in or push service here: what FirebaseAuth keeps of the signed-in user's token (its
 * obfuscated field c, read with f()). Nobody signs in here, so the stored token is empty.
 */
package com.google.firebase.auth;

import com.google.android.gms.internal.zzdmi;

/** The signed-in user's stored token. */
public class TokenStore {

    private final zzdmi token = new zzdmi();

    public zzdmi f() {
        return token;
    }
}
