/*
 * Runnable that writes newMessage's displayMode to the stored message found by oldMessage's
 * groupId and serverId.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class SendMessageTask implements Runnable {
    final Message2 newMessage;
    final Message2 oldMessage;

    SendMessageTask(Message2 message2, Message2 message22) {
        this.oldMessage = message2;
        this.newMessage = message22;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.setDisplayMode(this.oldMessage.groupId, this.oldMessage.serverId, this.newMessage.displayMode);
    }
}
