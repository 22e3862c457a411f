package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Gives the messages with a download identifier the download's id, on the database thread.
 */
final class MessageController$2 implements Runnable {
    final int val$downloadId;
    final String val$text;

    MessageController$2(String str, int i) {
        this.val$text = str;
        this.val$downloadId = i;
    }

    @Override
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.setDownloadIdByIdentifier(this.val$text, this.val$downloadId);
    }
}
