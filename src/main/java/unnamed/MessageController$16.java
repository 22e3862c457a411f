/*
 * Runnable that stores extra details of one message through ChatDatabase.saveMessageDetails,
 * capturing every value at construction so it can run later on another thread. The sender id is
 * passed as its decimal string. The other values go through unchanged, in the order chat id,
 * sender, display name, server id, data, title, file path.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$16 implements Runnable {
    final long val$chatId;
    final String val$data;
    final String val$displayName;
    final String val$filePath;
    final long val$sender;
    final long val$serverId;
    final String val$title;

    MessageController$16(long j, long j2, String str, long j3, String str2, String str3, String str4) {
        this.val$chatId = j;
        this.val$sender = j2;
        this.val$displayName = str;
        this.val$serverId = j3;
        this.val$data = str2;
        this.val$title = str3;
        this.val$filePath = str4;
    }

    @Override
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.saveMessageDetails(this.val$chatId, String.valueOf(this.val$sender), this.val$displayName, this.val$serverId, this.val$data, this.val$title, this.val$filePath);
    }
}
