/*
 * Turns the single onStatus callback into one hook per status, passing the task's downloaded and
 * total byte counts. Subclasses override only the hooks they need.
 */
package unnamed;

/**
 * A DownloadListener with one named method per status: onResumed once the server answered
 * (resumed tells whether it continues a partial file), onProgress while bytes arrive, onPaused,
 * onStopped when cancelled, onError and onCompleted. Each does nothing unless overridden.
 */
public class BaseDownloadListener implements DownloadListener {

    @Override
    public final void onStatus(DownloadTask task, byte status, Throwable error) {
        int soFar = (int) task.getDownloadedBytes();
        int total = (int) task.getTotalBytes();
        switch (status) {
            case DownloadTask.CONNECTED:
                onResumed(task, task.getTargetPath(), task.isResumed(), soFar, total);
                break;
            case DownloadTask.PROGRESS:
                onProgress(task, soFar, total);
                break;
            case DownloadTask.PAUSED:
                // The PAUSED status covers both a pause and a cancel; isCancelled tells them
                // apart.
                if (task.isCancelled()) {
                    onStopped(task, soFar, total);
                } else {
                    onPaused(task, soFar, total);
                }
                break;
            case DownloadTask.ERROR:
                onError(task, error);
                break;
            case DownloadTask.COMPLETED:
                onCompleted(task);
                break;
            // Status values not listed here are ignored.
            default:
                break;
        }
    }

    protected void onCompleted(DownloadTask task) {
    }

    protected void onError(DownloadTask task, Throwable error) {
    }

    protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void onResumed(DownloadTask task, String targetPath, boolean resumed, int soFarBytes, int totalBytes) {
    }

    protected void onStopped(DownloadTask task, int soFarBytes, int totalBytes) {
    }
}
