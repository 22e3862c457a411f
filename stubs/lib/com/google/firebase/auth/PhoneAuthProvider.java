/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: PhoneAuthProvider starts the verification of a phone number (obfuscated
 * a() for the instance, a(number, unit, activity, executor, callbacks, resend token) to send the code). With no
 * sign-in service to reach, every verification fails with a network error reported to the callbacks on the given
 * executor.
 */
package com.google.firebase.auth;

import android.app.Activity;

import java.io.Serializable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import unnamed.NetworkException;
import unnamed.VerificationCallbacks;

/** Phone number verification. */
public class PhoneAuthProvider {

    /** Lets a later verification of the same number resend the code. */
    public static class ForceResendingToken implements Serializable {

        ForceResendingToken() {
        }
    }

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public static PhoneAuthProvider a() {
        return INSTANCE;
    }

    public void a(String phoneNumber, TimeUnit unit, Activity activity, Executor executor,
            final VerificationCallbacks callbacks, ForceResendingToken resendToken) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Every argument except the executor and callbacks is ignored and no SMS is sent;
                // Firebase would send a code and report success through the callbacks.
                callbacks.onVerificationFailed(new NetworkException());
            }
        });
    }
}
