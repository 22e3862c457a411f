/*
 * Posted to the database thread by UpdateMessageStatusTask, it stores that task's status for its
 * messageId through ChatDatabase.setMessageStatus.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MarkReadTask implements Runnable {
    final UpdateMessageStatusTask owner;

    MarkReadTask(UpdateMessageStatusTask updateMessageStatusTask) {
        this.owner = updateMessageStatusTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.setMessageStatus(this.owner.messageId, this.owner.status);
    }
}
