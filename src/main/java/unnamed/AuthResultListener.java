/*
 * A callback with no arguments, so a listener learns only that authentication succeeded.
 */
package unnamed;

/**
 * Told when the fingerprint dialog has authenticated the user.
 */
public interface AuthResultListener {

    void onAuthenticated();
}
