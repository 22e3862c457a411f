/*
 * Runs on the database thread for MessageController$21 with status 3 and marks the message, found
 * by group and server id, as seen.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$21$2 implements Runnable {
    final MessageController$21 this$21;

    MessageController$21$2(MessageController$21 this$21) {
        this.this$21 = this$21;
    }

    @Override
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.markSeen(this.this$21.val$message.groupId, this.this$21.val$message.serverId);
    }
}
