/*
 * Unchecked, so it can pass through callbacks that declare no exceptions.
 */
package unnamed;

/**
 * The server has no prekey for the peer's device.
 */
public class PreKeyNotFoundException extends RuntimeException {

    public PreKeyNotFoundException(String message) {
        super(message);
    }
}
