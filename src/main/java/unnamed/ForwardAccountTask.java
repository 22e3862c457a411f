package unnamed;

/**
 * Reports a message forwarded to one chat; the work is MessageController$23's.
 */
final class ForwardAccountTask implements MessageSendListener {
    private final MessageSendListener delegate;

    ForwardAccountTask(MessageSendListener next, ChatGroup chat) {
        this.delegate = new MessageController$23(next, chat);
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
