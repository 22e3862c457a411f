/*
 * Runnable that stores name as the name of chat chatId in ChatDatabase.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class SetChatNameTask implements Runnable {
    final long chatId;
    final String name;

    SetChatNameTask(long j, String str) {
        this.chatId = j;
        this.name = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.setChatName(this.chatId, this.name);
    }
}
