/*
 * Receives the queued and sent callbacks of one outgoing message, and is closed together with its
 * cancellation handle.
 */
package unnamed;

/**
 * Listener of one message send: told when the message is queued for upload and when it is sent,
 * and closed when its cancellation handle closes.
 */
public interface Cancellable {

    void onQueued(Message2 message);

    void onSent(Message2 message);

    void close();
}
