/*
 * Unchecked exception for a peer with no devices known to the server.
 */
package unnamed;

/**
 * The server knows no device of the peer (body code 404).
 */
public class DevicesNotFoundException extends RuntimeException {

    public DevicesNotFoundException(String message) {
        super(message);
    }
}
