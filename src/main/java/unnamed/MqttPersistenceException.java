/*
 * Unchecked wrapper that lets store failures pass through interface methods that have no throws
 * clause.
 */
package unnamed;

/**
 * The client's message store could not be read or written.
 */
public class MqttPersistenceException extends RuntimeException {
    public MqttPersistenceException(Throwable cause) {
        super(cause);
    }
}
