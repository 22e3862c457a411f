package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Same as the previous listener: a wrapped listener, if given, takes the sent message; otherwise
 * the message is posted only if its group is open.
 */
final class MessageController$26 implements MessageSendListener
{
    final MessageSendListener next;
    final ChatGroup account;
    
    MessageController$26(final MessageSendListener next, final ChatGroup account) {
        this.next = next;
        this.account = account;
    }
    
    @Override
    public final void onSent(final Message2 message) {
        if (this.next != null) {
            this.next.onSent(message);
            return;
        }
        if (ChatroomCache.getCurrentChatroomId() == this.account.groupId) {
            SmsApp.getClientConfig().post(new MessageHolder(message));
        }
    }
    
    @Override
    public final void onFailed(final Message2 message) {
    }
}
