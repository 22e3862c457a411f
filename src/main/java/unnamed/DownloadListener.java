package unnamed;

/**
 * Hears the status changes of a DownloadTask (status values as DownloadTask.getStatus()); error is
 * set for ERROR.
 */
public interface DownloadListener {
    void onStatus(DownloadTask task, byte status, Throwable error);
}
