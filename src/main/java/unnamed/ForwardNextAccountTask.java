/*
 * Passes each send outcome straight to a MessageController$24 built from the next listener and the
 * chat; this class adds no work of its own and keeps no other state.
 */
package unnamed;

/**
 * Reports a message forwarded to the next chat; the work is MessageController$24's.
 */
final class ForwardNextAccountTask implements MessageSendListener {
    private final MessageSendListener delegate;

    ForwardNextAccountTask(MessageSendListener next, ChatGroup chat) {
        this.delegate = new MessageController$24(next, chat);
    }

    @Override
    public final void onSent(Message2 message) {
        this.delegate.onSent(message);
    }

    @Override
    public final void onFailed(Message2 message) {
        this.delegate.onFailed(message);
    }
}
