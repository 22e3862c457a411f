/*
 * Holds only an optional message; the no-argument form leaves it null.
 */
package unnamed;

/**
 * A sign-in or phone verification failed.
 */
public class AuthException extends Exception {

    public AuthException() {
        super();
    }

    public AuthException(String message) {
        super(message);
    }
}
