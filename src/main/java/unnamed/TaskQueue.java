package unnamed;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public final class TaskQueue<T> {
    final AudioPlaybackManager owner;

    public TaskQueue(AudioPlaybackManager dM) {
        owner = dM;
        this.sibling = null;
    }

    private TaskQueue sibling;
    private BlockingDeque<T> queue;

    /**
     * Creates the deque on first access; enqueue calls this before touching the field directly.
     */
    public final BlockingDeque<T> getQueue() {
        if (queue == null)
            queue = new LinkedBlockingDeque<>();
        return this.queue;
    }

    public final void enqueue(T obj) {
        // Makes sure the owner's auto-downloader is running before work is queued.
        owner.initAutoDownloader();

        new StringBuilder("AddToQueue - Queue Size: ").append(getQueue().size());

        try {
            // putLast on an unbounded LinkedBlockingDeque does not block; failures are only
            // reported.
            queue.putLast(obj);
        } catch (Exception e) {
            ErrorReporter.report(AudioPlaybackManager.class, "AddToQueue");
        }
    }
}
