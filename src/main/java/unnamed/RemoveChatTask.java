/*
 * Runnable that removes chat chatId from ChatDatabase.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class RemoveChatTask implements Runnable {
    final long chatId;

    RemoveChatTask(long j) {
        this.chatId = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.removeChat(this.chatId);
    }
}
