/*
 * An unchecked exception, so it needs no throws clause; every instance carries the same fixed
 * message.
 */
package unnamed;

/**
 * A prekey answer lacks one of the bundle's fields.
 */
public class InvalidPreKeyException extends RuntimeException {

    public InvalidPreKeyException() {
        // PreKeyFetcher reports getMessage() to its callback, so there must be one.
        super("Prekey is invalid");
    }
}
