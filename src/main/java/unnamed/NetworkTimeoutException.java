/*
 * Checked exception that keeps the underlying failure as its cause.
 */
package unnamed;

/**
 * The server did not answer in time.
 */
public class NetworkTimeoutException extends Exception {
    public NetworkTimeoutException(Throwable cause) {
        super(cause);
    }
}
