package unnamed;

import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * Told how the verification of a phone number goes: the code was sent, the number was verified,
 * or it failed.
 */
public interface VerificationCallbacks {

    void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken resendToken);

    void onVerificationCompleted(PhoneAuthCredential credential);

    void onVerificationFailed(AuthException exception);
}
