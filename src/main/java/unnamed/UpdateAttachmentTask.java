/*
 * Runnable wrapping one ChatDatabase.updateAttachment call, with the message id, path, download id
 * and type fixed at construction, so it can run on any executor.
 */
package unnamed;

/**
 * Stores the uploaded file of a message.
 */
final class UpdateAttachmentTask implements Runnable {
    final long localId;
    final String path;
    final int downloadId;
    final String type;

    UpdateAttachmentTask(long localId, String path, int downloadId, String type) {
        this.localId = localId;
        this.path = path;
        this.downloadId = downloadId;
        this.type = type;
    }

    @Override
    public final void run() {
        ChatDatabase.updateAttachment(localId, path, downloadId, type);
    }
}
