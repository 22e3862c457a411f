package unnamed;

/**
 * Reports a forwarded upload and traces a failed one to its upload; the work is MessageController$22's.
 */
final class ForwardMultipleTask implements MessageSendListener {
    private final MessageSendListener delegate;

    ForwardMultipleTask(MessageSendListener next, Message2 message, java.util.HashMap uploads) {
        this.delegate = new MessageController$22(next, message, uploads);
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
