/*
 * Writes the message's error code to the database row found by group and server id; it runs on the
 * database thread after MessageController$10.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$10$1 implements Runnable {
    final MessageController$10 this$10;

    MessageController$10$1(MessageController$10 this$10) {
        this.this$10 = this$10;
    }

    @Override
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.updateErrorCode(this.this$10.message.groupId, this.this$10.message.serverId, this.this$10.message.errorCode);
    }
}
