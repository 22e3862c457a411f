/*
 * Runs queryBuckets on whatever thread executes it. It stores the list in the task before posting,
 * so the task already holds the list when it runs on the main thread.
 */
package unnamed;

/**
 * Reads the album list of a {@link PhotoLoader} on its own thread and posts it to a
 * {@link PhotoLoaderBucketTask}.
 */
public class PhotoLoaderThread implements Runnable {
    final PhotoLoader loader;
    final PhotoLoaderBucketTask task;

    public PhotoLoaderThread(PhotoLoader loader, PhotoLoaderBucketTask task) {
        this.loader = loader;
        this.task = task;
    }

    @Override
    public void run() {
        task.buckets = loader.queryBuckets();
        loader.mainHandler.post(task);
    }
}
