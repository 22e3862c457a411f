/*
 * Queries the media store for image files larger than 10000 bytes, newest first, and keeps only
 * rows whose path is an existing file. Photo lists are read on one shared background thread and
 * posted to the main thread for the callback, so results arrive in the order the loads were
 * started. queryBuckets does no threading of its own; the caller runs it off the main thread. It
 * builds the album list in one pass over the same query.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.pelbenix.messenger.activity.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the photos of the device from the media store, all of them or one album (bucket), newest
 * first, and the list of albums; the results reach the callbacks on the main thread.
 */
public class PhotoLoader {
    /**
     * Static and single-threaded, so queries from every loader run one at a time in submission
     * order.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final ContentResolver resolver;
    /**
     * Main-looper handler, also used by PhotoLoaderThread to hand back the album list.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PhotoLoader(Context context) {
        this.resolver = context.getContentResolver();
    }

    public void loadAll(DialogListCallback callback) {
        // A null bucket name means no album filter.
        load(null, callback);
    }

    public void loadAllPhotos(DialogListCallback callback) {
        load(null, callback);
    }

    public void loadBucket(String bucketName, DialogListCallback callback) {
        load(bucketName, callback);
    }

    public void loadAlbum(String albumName, DialogListCallback callback) {
        load(albumName, callback);
    }

    private void load(final String bucketName, final DialogListCallback callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. Only the delivery below is posted to the main thread,
                // so the callback may touch views.
                final ArrayList<KeyedOption> photos = queryPhotos(bucketName);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onItemsLoaded(photos);
                    }
                });
            }
        });
    }

    ArrayList<KeyedOption> queryPhotos(String bucketName) {
        ArrayList<KeyedOption> photos = new ArrayList<>();
        // Images of 10000 bytes or less are left out; queryBuckets uses the same limit.
        String selection = MediaStore.Images.Media.SIZE + ">10000";
        String[] args = null;
        if (bucketName != null) {
            // The album name goes in as a bound argument, so quotes in a name do not break the
            // selection.
            selection += " AND " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
            args = new String[]{bucketName};
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, args,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is gone are skipped, so the list holds only paths that existed
                // at query time.
                if (path != null && new File(path).isFile()) {
                    photos.add(new KeyedOption(path));
                }
            }
        } catch (RuntimeException e) {
            // No media store access: the list stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }

    /**
     * The albums, led by one for all photos; each has its name as title, its newest photo as
     * subtitle and its number of photos as count.
     */
    List<BadgeInfo> queryBuckets() {
        // Insertion order is kept. Since rows come newest first, albums are listed by the date of
        // their newest photo, and each album's subtitle is that photo.
        Map<String, BadgeInfo> buckets = new LinkedHashMap<>();
        BadgeInfo all = new BadgeInfo(PhotoSelectorActivity.allPhotosLabel, null, (byte) 0);
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.SIZE + ">10000", null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String path = cursor.getString(1);
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                // The first surviving row is the newest photo overall, so it becomes the
                // all-photos subtitle.
                if (all.subtitle == null) {
                    all.subtitle = path;
                }
                all.increment();
                BadgeInfo bucket = buckets.get(name);
                // A new album starts with its first seen path, and later rows of the same album
                // only increment it. A null album name is kept as its own key.
                if (bucket == null) {
                    buckets.put(name, new BadgeInfo(name, path));
                } else {
                    bucket.increment();
                }
            }
        } catch (RuntimeException e) {
            // No media store access: only the all-photos entry is listed.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        all.hidden = false;
        List<BadgeInfo> list = new ArrayList<>();
        // The all-photos entry always comes first, even when the query failed or found nothing.
        list.add(all);
        list.addAll(buckets.values());
        return list;
    }
}
