/*
 * Runnable that passes its captured message to MessageController.saveMessage when run.
 */
package unnamed;

/**
 * Stores a message and adds it to the open chat.
 */
final class SaveMessageTask implements Runnable {
    final Message2 message;

    SaveMessageTask(Message2 message) {
        this.message = message;
    }

    @Override
    public final void run() {
        MessageController.saveMessage(message);
    }
}
