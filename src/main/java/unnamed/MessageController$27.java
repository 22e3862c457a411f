/*
 * Listener that hands every sent message straight to the next listener, which must be non-null,
 * and ignores failures.
 */
package unnamed;

final class MessageController$27 implements MessageSendListener
{
    final MessageSendListener next;
    
    MessageController$27(final MessageSendListener next) {
        this.next = next;
    }
    
    @Override
    public final void onSent(final Message2 message) {
        this.next.onSent(message);
    }
    
    @Override
    public final void onFailed(final Message2 message) {
    }
}
