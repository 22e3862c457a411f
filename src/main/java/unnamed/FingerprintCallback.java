package unnamed;

/**
 * Told when the fingerprint prompt of the lock screen has authenticated the user.
 */
public interface FingerprintCallback extends AuthResultListener {

    @Override
    void onAuthenticated();
}
