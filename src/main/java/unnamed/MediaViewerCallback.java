/*
 * Notifies the viewer's host that a message, given by its local id, was removed.
 */
package unnamed;

public interface MediaViewerCallback {
    void onMessageRemoved(long localId);
}
