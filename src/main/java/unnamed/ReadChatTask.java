/*
 * Runnable that marks chat chatId as read in ChatDatabase.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ReadChatTask implements Runnable {
    final long chatId;

    ReadChatTask(long j) {
        this.chatId = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.readChat(this.chatId);
    }
}
