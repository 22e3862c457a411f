/*
 * Runnable that clears the chat chatId in ChatDatabase, passing messageId with the request.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ClearChatTask implements Runnable {
    final long chatId;
    final long messageId;

    ClearChatTask(long j, long j2) {
        this.chatId = j;
        this.messageId = j2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.clearChat(this.chatId, this.messageId);
    }
}
