/*
 * Runnable that removes one message from ChatDatabase, given its chat id and the server id read
 * from the stored Message2.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class RemoveMessageTask implements Runnable {
    final long chatId;
    final Message2 message;

    RemoveMessageTask(long j, Message2 message2) {
        this.chatId = j;
        this.message = message2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.removeMessage(this.chatId, this.message.serverId);
    }
}
