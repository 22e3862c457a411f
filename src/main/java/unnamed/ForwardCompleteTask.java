/*
 * Hands both send outcomes, unchanged, to a MessageController$27 built around the next listener
 * and adds nothing of its own.
 */
package unnamed;

/**
 * Reports the last forwarded message; the work is MessageController$27's.
 */
final class ForwardCompleteTask implements MessageSendListener {
    private final MessageSendListener delegate;

    ForwardCompleteTask(MessageSendListener next) {
        // The delegate is built once, so every callback reaches the same instance.
        this.delegate = new MessageController$27(next);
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
