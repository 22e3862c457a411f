/*
 * Runnable that calls ChatDatabase.refreshChat for the chat id captured at construction.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$15 implements Runnable {
    final long val$chatId;

    MessageController$15(long j) {
        this.val$chatId = j;
    }

    @Override
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.refreshChat(this.val$chatId);
    }
}
