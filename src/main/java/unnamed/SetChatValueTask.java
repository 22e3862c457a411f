/*
 * Runnable that stores value for chat chatId through ChatDatabase.setChatValue.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class SetChatValueTask implements Runnable {
    final long chatId;
    final String value;

    /**
     * The arguments arrive in the other order: the int is widened to long and becomes chatId, and
     * the string becomes value.
     */
    SetChatValueTask(String identifier, int downloadId) {
        this(downloadId, identifier);
    }

    SetChatValueTask(long j, String str) {
        this.chatId = j;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.setChatValue(this.chatId, this.value);
    }
}
