/*
 * Applies a new status to one message and then queues the database write. If the chat is open, the
 * message is looked up by server id and updated only when it has a local id. Its status is also
 * posted to the client config as a Size event. Otherwise the message is found with findMessage and
 * its state is set directly. Either way the changed message goes to
 * ChatroomCache.queueMessageUpdate, and a MarkReadTask is posted to the database thread last.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateMessageStatusTask implements Runnable {
    final long chatId;
    final long messageId;
    final int status;
    final int userFlag;

    UpdateMessageStatusTask(long j, long j2, int i, int i2) {
        this.chatId = j;
        this.messageId = j2;
        this.userFlag = i;
        this.status = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (ChatroomCache.getCurrentChatroomId() == this.chatId) {
            Message2 messageByServerId = MessageController.getMessageByServerId(this.chatId, 0L, this.messageId);
            // A localId of zero or below leaves the message unchanged, but the event and the cache
            // update below still run.
            if (messageByServerId.localId > 0) {
                if (this.userFlag > 0) {
                    // With a positive userFlag, a message with no text whose status is -1 or 1 is
                    // unpinned, and the notification whose id is userFlag is cancelled.
                    if (TextUtils.isEmpty(messageByServerId.message) && (-1 == this.status || 1 == this.status)) {
                        messageByServerId.pinned = false;
                        SmsApp.getInstance().cancelNotification(this.userFlag);
                    }
                }
                messageByServerId.setState2(this.status);
            }
            SmsApp.getClientConfig().post(new Size(this.chatId, this.userFlag, this.status));
            ChatroomCache.queueMessageUpdate(this.chatId, messageByServerId, false);
        } else {
            // For a chat that is not open, the lookup uses -2 and the two flags in place of the
            // open-chat search.
            Message2 findMessage = MessageController.findMessage(this.chatId, -2L, this.messageId, true, false);
            new StringBuilder("(2) groupId=").append(this.chatId).append("  messageId=").append(this.messageId).append("   msgData=").append(findMessage.path);
            findMessage.setState2(this.status);
            ChatroomCache.queueMessageUpdate(this.chatId, findMessage, false);
        }
        // The stored status is written after the in-memory update, from a MarkReadTask that reads
        // this task's messageId and status.
        ControllerThreads.dbThread.postRunnable(new MarkReadTask(this), 0L);
    }
}
