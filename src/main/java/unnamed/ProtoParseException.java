/*
 * Unchecked, so it leaves the reader's IOException-declared methods without being declared;
 * unfinishedMessage starts as null.
 */
package unnamed;

/**
 * A stored record could not be read; unfinishedMessage holds what was read before the fault.
 */
public class ProtoParseException extends RuntimeException {

    public MessageValue unfinishedMessage;

    public ProtoParseException(String message) {
        super(message);
    }
}
