/*
 * Runnable that passes the chat id, and the message's serverId as read when it runs, to
 * ChatDatabase.markSeen.
 */
package unnamed;

/**
 * Stores that the chat's sent messages up to this one were seen.
 */
final class UpdateSeenTask implements Runnable {
    final long chatId;
    final Message2 message;

    UpdateSeenTask(long chatId, Message2 message) {
        this.chatId = chatId;
        this.message = message;
    }

    @Override
    public final void run() {
        ChatDatabase.markSeen(chatId, message.serverId);
    }
}
