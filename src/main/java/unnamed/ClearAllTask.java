/*
 * Runnable that builds a fresh MessageController$13 for the stored chat id each time it runs.
 */
package unnamed;

/**
 * Deletes the stored messages of a chat; the work is MessageController$13's.
 */
final class ClearAllTask implements Runnable {
    final long chatId;

    ClearAllTask(long chatId) {
        this.chatId = chatId;
    }

    @Override
    public final void run() {
        new MessageController$13(chatId).run();
    }
}
