package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Updates the state of messages matching a text, on the database thread.
 */
final class MessageController$2 implements Runnable {
    final int val$state;
    final String val$text;

    MessageController$2(String str, int i) {
        this.val$text = str;
        this.val$state = i;
    }

    @Override
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.updateStateByText(this.val$text, this.val$state);
    }
}
