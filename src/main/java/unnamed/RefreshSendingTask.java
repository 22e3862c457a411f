/*
 * Runnable that walks MessageController.currentMessages from last to first and moves each message
 * with flags 1 in state 6 to state 3.
 */
package unnamed;

final class RefreshSendingTask implements Runnable {
    RefreshSendingTask() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Holding the list's own lock keeps other code that locks currentMessages from changing it
        // while the indexes are walked.
        synchronized (MessageController.currentMessages) {
            int size = MessageController.currentMessages.size() - 1;
            while (true) {
                int i = size;
                if (i >= 0) {
                    if (((Message2) MessageController.currentMessages.get(i)).flags == 1 && ((Message2) MessageController.currentMessages.get(i)).getState() == 6) {
                        ((Message2) MessageController.currentMessages.get(i)).setState2(3);
                    }
                    size = i - 1;
                } else {
                    return;
                }
            }
        }
    }
}
