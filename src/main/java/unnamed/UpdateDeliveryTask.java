/*
 * Runnable that passes the chat id, and the message's serverId as read when it runs, to
 * ChatDatabase.markDelivered.
 */
package unnamed;

/**
 * Stores that the chat's sent messages up to this one were delivered.
 */
final class UpdateDeliveryTask implements Runnable {
    final long chatId;
    final Message2 message;

    UpdateDeliveryTask(long chatId, Message2 message) {
        this.chatId = chatId;
        this.message = message;
    }

    @Override
    public final void run() {
        ChatDatabase.markDelivered(chatId, message.serverId);
    }
}
