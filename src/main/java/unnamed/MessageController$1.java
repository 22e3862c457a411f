/*
 * Looks up one message by group and server id and hands it to a listener. For the open chat it
 * first scans the in-memory list of loaded messages, then the local store, and as a last resort
 * loads the single message through MessageController. The scan holds the lock on currentMessages
 * so the list cannot change while it is read.
 */
package unnamed;

final class MessageController$1 implements Runnable {
    final long groupId;
    final long serverId;
    final MessageListener callback;

    MessageController$1(long j, long j2, MessageListener messageListener) {
        this.groupId = j;
        this.serverId = j2;
        this.callback = messageListener;
    }

    @Override
    public final void run() {
        LogDispatcher.log("MessageConstoller", "getMessageAsync() groupId=" + this.groupId + "   serverId=" + this.serverId);
        AppUtils.startTrace();
        Message2 message2 = null;
        if (ChatroomCache.getCurrentChatroomId() != this.groupId) {
            message2 = MessageController.findMessageLocal(this.groupId, this.serverId, 0, false);
        } else {
            Message2 message22 = null;
            // Prefer the copy already loaded for the open chat
            if (this.groupId > 0 && this.serverId > 0) {
                synchronized (MessageController.currentMessages) {
                    // Walks from the newest entry back. Entries with flags 11 are companions that
                    // reuse the server id of the message they accompany, so they are passed over,
                    // as are entries whose state is not above zero.
                    for (int size = MessageController.currentMessages.size() - 1; size >= 0; size--) {
                        if (((Message2) MessageController.currentMessages.get(size)).serverId == this.serverId && ((Message2) MessageController.currentMessages.get(size)).getState() > 0 && ((Message2) MessageController.currentMessages.get(size)).flags != 11) {
                            message22 = (Message2) MessageController.currentMessages.get(size);
                            break;
                        }
                    }
                }
            }
            if (message22 == null) {
                message2 = MessageController.findMessageLocal(this.groupId, this.serverId, 0, false);
            } else {
                message2 = message22;
            }
        }
        // A missing local copy and a negative server id both trigger a load of the single message.
        if (message2 == null || message2.serverId < 0) {
            ChatGroup chatroom = ChatroomCache.getChatroom(this.groupId);
            try {
                message2 = MessageController.loadSingleMessage(chatroom.groupId, LoadMode.SingleMessage, this.serverId);
            } catch (Exception e) {
                ErrorLogger.log(e);
                LogDispatcher.log("tag", e.toString());
            }
        }
        AppUtils.endTrace("MessageConstoller");
        // When a callback is set it is called even with a null result, so listeners must accept
        // null.
        if (!(message2 == null || this.callback == null)) {
            this.callback.onMessage(message2);
        } else if (this.callback != null) {
            this.callback.onMessage(message2);
        }
    }
}
