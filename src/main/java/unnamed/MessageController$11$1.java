/*
 * Runs on the database thread for MessageController$11 and stores the new server id, the previous
 * value and the data string for the row with the local id.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$11$1 implements Runnable {
    final MessageController$11 this$11;

    MessageController$11$1(MessageController$11 this$11) {
        this.this$11 = this$11;
    }

    @Override
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.updateServerId(this.this$11.val$localId, this.this$11.val$lastServerId, this.this$11.val$serverId, this.this$11.val$data);
    }
}
