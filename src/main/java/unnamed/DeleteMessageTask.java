/*
 * Runnable that deletes one message of a chat from ChatDatabase. Only the message's server id is
 * passed to deleteMessage.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class DeleteMessageTask implements Runnable {
    final long chatId;
    final Message2 message;

    DeleteMessageTask(long chatId, long serverId) {
        this(chatId, withServerId(serverId));
    }

    /**
     * Builds a bare Message2 that carries only the server id, so the long-based constructor can
     * reuse the Message2 one; run reads nothing else.
     */
    private static Message2 withServerId(long serverId) {
        Message2 message = new Message2();
        message.setServerId2(serverId);
        return message;
    }

    DeleteMessageTask(long j, Message2 message2) {
        this.chatId = j;
        this.message = message2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.deleteMessage(this.chatId, this.message.serverId);
    }
}
