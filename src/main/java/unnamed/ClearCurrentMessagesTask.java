/*
 * Runnable wrapper, so that MessageController.currentMessages can be cleared by queuing it on a
 * thread.
 */
package unnamed;

/**
 * Empties the open chat's message list on the message thread.
 */
final class ClearCurrentMessagesTask implements Runnable {

    ClearCurrentMessagesTask() {
    }

    @Override
    public final void run() {
        MessageController.currentMessages.clear();
    }
}
