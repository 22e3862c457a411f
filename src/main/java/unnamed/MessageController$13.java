/*
 * Runnable that calls ChatDatabase.clearChat for the one chat id captured at construction.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$13 implements Runnable {
    final long val$chatId;

    MessageController$13(long j) {
        this.val$chatId = j;
    }

    @Override
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.clearChat(this.val$chatId);
    }
}
