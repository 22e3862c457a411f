/*
 * Records the server's confirmation for a sent message. When its chat is open, the loaded copy is
 * found by local id and takes the new server id and a delivery state. Otherwise the passed message
 * is marked and its chat entry is refreshed. Both paths then queue the database update on the
 * database thread.
 */
package unnamed;

final class MessageController$11 implements Runnable {
    final long val$chatId;
    final String val$data;
    final long val$lastServerId;
    final long val$localId;
    final Message2 val$newMessage;
    final long val$serverId;
    final int val$status;

    MessageController$11(long j, long j2, long j3, long j4, String str, Message2 message2) {
        this.val$chatId = j;
        this.val$localId = j2;
        this.val$serverId = j3;
        this.val$lastServerId = j4;
        this.val$data = str;
        // The status applied to unconfirmed messages is fixed at 1 by this constructor.
        this.val$status = 1;
        this.val$newMessage = message2;
    }

    @Override
    public final void run() {
        try {
            if (ChatroomCache.getCurrentChatroomId() == this.val$chatId) {
                Message2 messageByServerId = MessageController.getMessageByServerId(this.val$chatId, 0, this.val$localId);
                if (this.val$localId > 0) {
                    messageByServerId.duration = this.val$chatId;
                    messageByServerId.localId = this.val$localId;
                    new StringBuilder("updateMessageServerIdByMsgId serverId=").append(this.val$serverId);
                    new StringBuilder("updateMessageServerIdByMsgId serverId=").append(this.val$serverId).append("    lastServerId=").append(messageByServerId.serverId);
                    messageByServerId.setServerId2(this.val$serverId);
                    // dateValue takes the lastServerId argument, and footer takes the data string.
                    messageByServerId.dateValue = this.val$lastServerId;
                    messageByServerId.footer = this.val$data;
                    if (this.val$serverId > MessageController.unreadSeparatorId) {
                        MessageController.unreadSeparatorId = this.val$serverId;
                    }
                    // Only messages not yet past state zero take a new state. If the message at
                    // lastSeenIndex has a larger server id, the new one counts as seen (3).
                    // Otherwise a larger id at lastDeliveredIndex gives delivered (2), and
                    // anything else gets the fixed status 1. Example: seen index at 40, delivered
                    // at 45 and new id 42 give 2.
                    if (messageByServerId.getState() <= 0) {
                        if (MessageController.getMessageAt(MessageController.lastSeenIndex).serverId > messageByServerId.serverId) {
                            messageByServerId.setState2(3);
                        } else if (MessageController.getMessageAt(MessageController.lastDeliveredIndex).serverId > messageByServerId.serverId) {
                            messageByServerId.setState2(2);
                        } else {
                            messageByServerId.setState2(this.val$status);
                        }
                        new StringBuilder("serverId=").append(this.val$serverId);
                        MessageController.notifyMessageStatus(this.val$chatId, this.val$localId, this.val$serverId, messageByServerId.getState(), this.val$lastServerId);
                    }
                }
                ChatroomCache.queueMessageUpdate(messageByServerId.duration, messageByServerId, true);
            } else if (this.val$newMessage.getState() <= 0) {
                this.val$newMessage.setState2(this.val$status);
                this.val$newMessage.flags = 2;
                // The third argument is true only when the chat has no unread badge.
                ChatroomCache.queueMessageUpdate(this.val$newMessage.duration, this.val$newMessage, ChatroomCache.getChatroom(this.val$chatId).badgeCount <= 0);
                MessageController.sendViewReceipt(ChatroomCache.getChatroom(this.val$chatId), this.val$newMessage, Boolean.valueOf(true));
            }
            // An exception thrown earlier is swallowed and skips this database post.
            ControllerThreads.dbThread.postRunnable(new MessageController$11$1(this), 0L);
        } catch (Exception e) {
        }
    }
}
