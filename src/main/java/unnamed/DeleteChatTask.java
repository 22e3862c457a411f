/*
 * Runnable that deletes chat chatId from ChatDatabase, passing the stored string value along to
 * deleteChat.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class DeleteChatTask implements Runnable {
    final long chatId;
    final String value;

    DeleteChatTask(long j, String str) {
        this.chatId = j;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.deleteChat(this.chatId, this.value);
    }
}
