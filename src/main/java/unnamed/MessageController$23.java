/*
 * Listener that passes a sent message to the next listener when there is one. Without a next
 * listener, it posts the message, wrapped in a MessageHolder, through the client config, but only
 * if the open chatroom is this group. Failures are ignored.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$23 implements MessageSendListener
{
    final MessageSendListener next;
    final ChatGroup account;
    
    MessageController$23(final MessageSendListener next, final ChatGroup account) {
        this.next = next;
        this.account = account;
    }
    
    @Override
    public final void onSent(final Message2 message) {
        if (this.next != null) {
            this.next.onSent(message);
            return;
        }
        // With no next listener and a different chatroom open, the sent message is dropped without
        // notice.
        if (ChatroomCache.getCurrentChatroomId() == this.account.groupId) {
            SmsApp.getClientConfig().post(new MessageHolder(message));
        }
    }
    
    @Override
    public final void onFailed(final Message2 message) {
    }
}
