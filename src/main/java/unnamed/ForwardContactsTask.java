/*
 * Passes each send outcome straight on to a MessageController$25 made from the contact map, the
 * forwarded message and the next listener.
 */
package unnamed;

/**
 * Keeps failed contact forwards for a retry; the work is MessageController$25's.
 */
final class ForwardContactsTask implements MessageSendListener {
    private final MessageSendListener delegate;

    ForwardContactsTask(java.util.HashMap contacts, Message2 message, MessageSendListener next) {
        this.delegate = new MessageController$25(contacts, message, next);
    }

    @Override
    public final void onSent(Message2 message) {
        // The delegate gets the message of this callback, not the message given at construction.
        this.delegate.onSent(message);
    }

    @Override
    public final void onFailed(Message2 message) {
        this.delegate.onFailed(message);
    }
}
