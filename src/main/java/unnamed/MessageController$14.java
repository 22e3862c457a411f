/*
 * Runnable that passes a chat id and an integer state, both captured at construction, to
 * ChatDatabase.updateChatState when it runs.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$14 implements Runnable {
    final long val$chatId;
    final int val$state;

    MessageController$14(long j, int i) {
        this.val$chatId = j;
        this.val$state = i;
    }

    @Override
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.updateChatState(this.val$chatId, this.val$state);
    }
}
