/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: an e-mail and password credential (obfuscated fields a: e-mail, b:
 * password).
 */
package com.google.firebase.auth;

/** An e-mail sign-in credential. */
public class EmailAuthCredential {

    public final String a;
    public final String b;

    EmailAuthCredential(String email, String password) {
        this.a = email;
        this.b = password;
    }
}
