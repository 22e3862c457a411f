/*
 * Runnable that deletes the stored message row with the given local id when it runs.
 */
package unnamed;

/**
 * Removes a stored message that was never sent.
 */
final class MessageStatusTask implements Runnable {
    final long localId;
    final int downloadId;

    MessageStatusTask(long localId, int downloadId) {
        this.localId = localId;
        this.downloadId = downloadId;
    }

    @Override
    public final void run() {
        ChatDatabase.removeMessageById(localId);
    }
}
