/*
 * Applies a new error code to a message. If its chat is open, the loaded copy is updated and a
 * MessageUpdateEvent is posted, but only when the code actually changed. The database write is
 * queued on the database thread in every case.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$10 implements Runnable {
    final Message2 message;

    MessageController$10(Message2 message2) {
        this.message = message2;
    }

    @Override
    public final void run() {
        if (ChatroomCache.getCurrentChatroomId() == this.message.groupId) {
            Message2 findMessage = MessageController.findMessage(this.message.groupId, this.message.serverId, 0, false, true);
            if (findMessage.errorCode != this.message.errorCode) {
                findMessage.errorCode = this.message.errorCode;
                SmsApp.getClientConfig().post(new MessageUpdateEvent(findMessage.errorCode, -1, this.message.groupId, findMessage.serverId));
            }
        }
        ControllerThreads.dbThread.postRunnable(new MessageController$10$1(this), 0L);
    }
}
