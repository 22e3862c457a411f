/*
 * Runnable that writes one chat data entry (key, type and value) for chat chatId through
 * ChatDatabase.setChatData.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class SetChatDataTask implements Runnable {
    final long chatId;
    final String key;
    final int type;
    final String value;

    /**
     * The two-argument form stores the string as the key, with type 0 and a null value.
     */
    SetChatDataTask(long rank, String contentUri) {
        this(rank, contentUri, 0, null);
    }

    SetChatDataTask(long j, String str, int i, String str2) {
        this.chatId = j;
        this.key = str;
        this.type = i;
        this.value = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.setChatData(this.chatId, this.key, this.type, this.value);
    }
}
