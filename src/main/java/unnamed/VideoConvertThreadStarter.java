/*
 * Runs a conversion of its task on a new thread named "VideoConvertRunnable", using the activity
 * held by owner, and blocks the calling thread until that thread ends; exceptions, including
 * interruption while waiting, are swallowed.
 */
package unnamed;

public final class VideoConvertThreadStarter implements Runnable {
    final VideoConvertRunnable owner;
    final ConvertTask task;

    public VideoConvertThreadStarter(VideoConvertRunnable owner, ConvertTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        Thread thread;
        try {
            thread = new Thread(new VideoConvertRunnable(owner.activity, task, (byte) 0), "VideoConvertRunnable");
            thread.start();
            thread.join();
        } catch (Exception e) {
        }
    }
}
