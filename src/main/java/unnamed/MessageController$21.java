/*
 * Applies a delivery (2) or seen (3) status reported by the server. In the open chat, the loaded
 * copy is updated through MessageController helpers, its chat entry is refreshed and the method
 * returns there. Otherwise the chat list is refreshed, all notifications are cancelled, the chat
 * preview is updated when it shows this message, and the database write is posted to the database
 * thread.
 */
package unnamed;

import android.app.NotificationManager;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$21 implements Runnable {
    final Message2 val$message;
    final int val$status;

    MessageController$21(Message2 message2, int i) {
        this.val$message = message2;
        this.val$status = i;
    }

    @Override
    public final void run() {
        try {
            if (ChatroomCache.getCurrentChatroomId() == this.val$message.groupId) {
                new StringBuilder("serverId=").append(this.val$message.serverId).append("  status=").append(this.val$status);
                Message2 findMessage = MessageController.findMessage(this.val$message.groupId, this.val$message.serverId, 0, false, false);
                if (this.val$status == 2) {
                    // Other status values still refresh the chat entry but change nothing else
                    // here.
                    MessageController.access$4100(findMessage, this.val$message.groupId, this.val$message.serverId);
                } else if (this.val$status == 3) {
                    MessageController.access$4200(findMessage, this.val$message.groupId, this.val$message.serverId);
                }
                ChatroomCache.queueMessageUpdate(this.val$message.groupId, findMessage, false);
                return;
            }
            ChatroomCache.refreshChatroomAsync(1, this.val$message.groupId);
            ((NotificationManager) SmsApp.appContext.getSystemService("notification")).cancelAll();
            SmsApp.setNotificationOnScreen(false);
            // The preview changes only for a positive server id equal to the chat's latest, and
            // not when that latest message's state is -4.
            if (!(this.val$message.serverId <= 0 || ChatroomCache.getChatroom(this.val$message.groupId).info.serverId != this.val$message.serverId || ChatroomCache.getChatroom(this.val$message.groupId).info.getState() == -4)) {
                this.val$message.setState2(this.val$status);
                this.val$message.flags = 2;
                ChatroomCache.queueMessageUpdate(this.val$message.groupId, this.val$message, false);
            }
            LogDispatcher.log("updateMessageStatusServerId(1)", "serverId=" + this.val$message.serverId + "  status=" + this.val$status);
            // Any status other than 2 or 3 writes nothing to the database.
            switch (this.val$status) {
                case 2:
                    ControllerThreads.dbThread.postRunnable(new MessageController$21$1(this), 0L);
                    return;
                case 3:
                    ControllerThreads.dbThread.postRunnable(new MessageController$21$2(this), 0L);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            AppUtils.logException(getClass(), "updateMessageStatusServerId ");
        }
    }
}
