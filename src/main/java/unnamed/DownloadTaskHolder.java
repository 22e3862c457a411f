/*
 * Holds the download callback for an audio playback manager and tears downloads down on request.
 * cancelAll unregisters and clears the callback, then posts the cleanup runnable to the message
 * controller's task queue.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

public final class DownloadTaskHolder {
    public final AudioPlaybackManager owner;
    public DownloadCallback callback;

    public DownloadTaskHolder(AudioPlaybackManager dManager) {
        owner = dManager;
    }

    /**
     * Drops the map entry for the id without cancelling the download itself.
     */
    public static void removeDownload(int downloadID) {
        SmsApp.getInstance().getChatViews().remove(downloadID);
    }

    public final void cancelAll() {
        DownloadManager.getInstance().removeCallback(this.callback);
        this.callback = null;
        DownloadManager.getInstance().removeCallback(this.callback);
        this.callback = null;
        MessageController.getTaskQueue().post(new DownloadTaskHolder$2(this), 0L);
    }

    public final void cancel() {
        cancelAll();
    }
}
