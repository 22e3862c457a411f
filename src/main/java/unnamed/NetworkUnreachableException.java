/*
 * Checked exception wrapping the failure that stopped the host from being reached.
 */
package unnamed;

/**
 * The server's host could not be found or reached.
 */
public class NetworkUnreachableException extends Exception {
    public NetworkUnreachableException(Throwable cause) {
        super(cause);
    }
}
