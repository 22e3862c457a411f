/*
 * Runs on the database thread and removes every stored message of the chat with the given id.
 */
package unnamed;

/**
 * Deletes the stored messages of a chat on the database thread.
 */
final class DeleteChatHistoryTask implements Runnable {
    final long chatId;

    DeleteChatHistoryTask(long chatId) {
        this.chatId = chatId;
    }

    @Override
    public final void run() {
        ChatDatabase.clearChat(chatId);
    }
}
