/*
 * Carries the album list between two threads. PhotoLoaderThread fills buckets and then posts this
 * task, so run hands the filled list to the callback on the main thread.
 */
package unnamed;

import java.util.List;

/**
 * Hands the album list a {@link PhotoLoaderThread} read to its callback, on the main thread.
 */
public class PhotoLoaderBucketTask implements Runnable {
    final PhotoLoader loader;
    final ContactListCallback callback;
    List<BadgeInfo> buckets;

    public PhotoLoaderBucketTask(PhotoLoader loader, ContactListCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onItemsLoaded(buckets);
    }
}
