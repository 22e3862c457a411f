/*
 * A Runnable carrying one local message id; run passes it to ChatDatabase.markDeletedById on
 * whichever thread executes it.
 */
package unnamed;

/**
 * Marks a stored message deleted.
 */
final class MarkDeletedTask implements Runnable {
    final long localId;

    MarkDeletedTask(long localId) {
        this.localId = localId;
    }

    @Override
    public final void run() {
        ChatDatabase.markDeletedById(localId);
    }
}
