/*
 * Passes each send outcome straight to a MessageController$26 built from the next listener and the
 * chat; this class adds no work of its own and keeps no other state.
 */
package unnamed;

/**
 * Reports a forwarded copy sent to the next chat; the work is MessageController$26's.
 */
final class ForwardNextTask implements MessageSendListener {
    private final MessageSendListener delegate;

    ForwardNextTask(MessageSendListener next, ChatGroup chat) {
        this.delegate = new MessageController$26(next, chat);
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
