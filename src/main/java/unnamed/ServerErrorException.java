/*
 * Checked exception carrying only a message; it adds no fields to Exception.
 */
package unnamed;

/**
 * The server answered a download with a 5xx status.
 */
public class ServerErrorException extends Exception {
    public ServerErrorException(String message) {
        super(message);
    }
}
