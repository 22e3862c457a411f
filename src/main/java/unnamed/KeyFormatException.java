/*
 * An unchecked exception that carries only a message, with no cause.
 */
package unnamed;

/**
 * Bytes that do not hold a key of the expected form.
 */
public class KeyFormatException extends RuntimeException {

    public KeyFormatException(String message) {
        super(message);
    }
}
