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

    /**
     * Queues an automatic download of the entry's message.
     */
    @SuppressWarnings("unchecked")
    public final void download(RecyclerEntry entry) {
        enqueue((T) entry);
    }

    public final void reportError(Exception e) {
        ErrorLogger.report(e);
    }

    /**
     * Keeps the counters of queued messages current while they wait for their download.
     */
    public final void onCountsUpdated(MessageUpdateEvent event) {
        for (T queued : getQueue()) {
            if (queued instanceof RecyclerEntry && ((RecyclerEntry) queued).item != null
                    && ((RecyclerEntry) queued).item.serverId == event.serverId) {
                Message2 message = ((RecyclerEntry) queued).item;
                message.likeCount = event.likeCount;
                message.seenCount = event.seenCount;
                message.viewCount = event.viewCount;
            }
        }
    }

    /**
     * Keeps the like state of a queued message current; the payload holds the server id, the
     * chat id and whether it is liked.
     */
    public final void onLikeChanged(Payload payload) {
        for (T queued : getQueue()) {
            if (queued instanceof RecyclerEntry && ((RecyclerEntry) queued).item != null
                    && ((RecyclerEntry) queued).item.serverId == payload.kind
                    && ((RecyclerEntry) queued).item.groupId == payload.time) {
                ((RecyclerEntry) queued).item.liked = payload.done ? 1 : 0;
            }
        }
    }
}
