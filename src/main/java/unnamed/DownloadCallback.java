package unnamed;

/**
 * Listener of downloads, per task or for the whole DownloadManager. Per task, each status has its
 * own method: a(task, so far, total) pending, b(task) started, a(task, path, resumed, so far,
 * total) connected, b(task, so far, total) progress, c(task, so far, total) paused or cancelled,
 * a(task, error) failed, a(task) completed; the last two also call onFailed() and onCompleted().
 * Manager-wide, onUpdate() follows every change and onIdle() the end of the last download.
 */
public abstract class DownloadCallback implements DownloadListener {

    public DownloadCallback() {
    }

    @Override
    public final void onStatus(DownloadTask task, byte status, Throwable error) {
        int soFar = (int) task.getDownloadedBytes();
        int total = (int) task.getTotalBytes();
        switch (status) {
            case DownloadTask.PENDING:
                a(task, soFar, total);
                break;
            case DownloadTask.STARTED:
                b(task);
                break;
            case DownloadTask.CONNECTED:
                a(task, task.getTargetPath(), task.isResumed(), soFar, total);
                break;
            case DownloadTask.PROGRESS:
                b(task, soFar, total);
                break;
            case DownloadTask.PAUSED:
                c(task, soFar, total);
                break;
            case DownloadTask.ERROR:
                a(task, error);
                break;
            case DownloadTask.COMPLETED:
                a(task);
                break;
            default:
                break;
        }
    }

    protected void a(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void b(DownloadTask task) {
    }

    protected void a(DownloadTask task, String targetPath, boolean resumed, int soFarBytes, int totalBytes) {
    }

    protected void b(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void c(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void a(DownloadTask task, Throwable error) {
        onFailed();
    }

    protected void a(DownloadTask task) {
        onCompleted();
    }

    public void onCompleted() {
    }

    public void onFailed() {
    }

    public void onUpdate() {
    }

    public void onIdle() {
    }
}
