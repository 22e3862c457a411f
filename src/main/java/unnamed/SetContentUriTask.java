/*
 * Runnable that, when run, stores the given uri as the content uri of the message whose local id
 * it holds, through ChatDatabase.setContentUri.
 */
package unnamed;

/**
 * Stores the local file uri of a message.
 */
final class SetContentUriTask implements Runnable {
    final long localId;
    final String uri;

    SetContentUriTask(long localId, String uri) {
        this.localId = localId;
        this.uri = uri;
    }

    @Override
    public final void run() {
        ChatDatabase.setContentUri(localId, uri);
    }
}
