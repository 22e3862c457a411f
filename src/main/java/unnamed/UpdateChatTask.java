/*
 * Runnable that updates chat chatId in ChatDatabase, using messageId.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateChatTask implements Runnable {
    final long chatId;
    final long messageId;

    UpdateChatTask(long j, long j2) {
        this.chatId = j;
        this.messageId = j2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.updateChat(this.chatId, this.messageId);
    }
}
