/*
 * One-method callback, so it can be supplied as an anonymous class.
 */
package unnamed;

/**
 * Receives one message loaded from the server (null when it could not be loaded).
 */
public interface ServerLoadListener {
    void onMessageLoaded(Message2 message);
}
