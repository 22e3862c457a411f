/*
 * show() cancels the view's earlier Target, answers from the memory cache or puts up the
 * placeholder, and queues a Job (plus an optional low-res Job) on a three-thread priority pool;
 * fetch() queues a Job that answers a BitmapCallback instead. Each Job calls decode(), which picks
 * a source by URI scheme, then applies the request's blur filter, stores the bitmap under its key
 * and posts the result to the main thread, where deliver() or fail() update the view and listener.
 * Keys join URI, decode size and blur radius, so evict() clears every variant of one URI by
 * prefix. One instance serves the process: init() replaces it and getInstance() builds a default
 * one lazily.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeViewSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Loads images for {@link ImageRequest}s: reads them from files, content, resource and asset URIs
 * or downloads them over http (kept in a disk cache), decodes them off the main thread at the size
 * asked for, keeps the decoded bitmaps in a memory cache and shows them on the main thread.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static final int MB = 1024 * 1024;
    /**
     * Largest side of any decode box: targetSize caps both sides at it, and fetch uses it when the
     * request gives no resize size.
     */
    private static final int MAX_DECODE_SIZE = 2048;
    /**
     * Written by init and lazily by getInstance, both synchronized on the class.
     */
    private static ImageLoader instance;

    private final Context context;
    private final boolean verboseLogging;
    /**
     * Decoded bitmaps keyed by Job.key; sizeOf counts bytes, so the limit is a byte budget.
     */
    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Downloaded, undecoded bytes keyed by the bare URL; download fills it only when no disk cache
     * is available for the request.
     */
    private final LruCache<String, byte[]> encodedCache;
    /**
     * Null when disk caching is off or building the cache threw; downloads then go through
     * encodedCache instead.
     */
    private final FileCache diskCache;
    private final FileCache stickerCache;
    private final ThreadPoolExecutor executor;
    /**
     * All view and callback work is posted here, so it runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gives every Job a rising number, so jobs of equal priority keep creation order.
     */
    private final AtomicLong sequence = new AtomicLong();
    // The request each view shows now; only touched on the main thread.
    private final Map<View, WeakReference<Target>> targets = new WeakHashMap<>();
    // The bytes the last download on this thread returned when there is no disk cache.
    private final ThreadLocal<byte[]> downloaded = new ThreadLocal<>();

    private ImageLoader(Context context, ImageLoaderConfig config, ImageLoaderSettings settings) {
        // The singleton outlives activities, so it holds the application context whenever there is
        // one.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.verboseLogging = config != null && config.verboseLogging;

        // Only maxCacheSize is read from these params; a supplier may replace the 8 MB default,
        // but the Math.max below keeps at least 1 MB.
        CacheParams memoryParams = new CacheParams(8 * MB, 256);
        if (config != null && config.memoryParamsSupplier != null) {
            memoryParams = config.memoryParamsSupplier.get(memoryParams);
        }
        // Example: one 1080x1920 ARGB_8888 bitmap counts 1080*1920*4 = 8,294,400 bytes, nearly all
        // of the 8,388,608-byte default.
        memoryCache = new LruCache<String, Bitmap>(Math.max(MB, memoryParams.maxCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // This cache is sized from ImageLoaderSettings, not from the config: 4 MB by default,
        // never below 1 MB.
        CacheParams encodedParams = new CacheParams(4 * MB, 256);
        if (settings != null && settings.memoryParamsSupplier != null) {
            encodedParams = settings.memoryParamsSupplier.get(encodedParams);
        }
        encodedCache = new LruCache<String, byte[]>(Math.max(MB, encodedParams.maxCacheSize)) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };

        // With no config at all the disk cache is on; with a config it follows the config's flag.
        boolean diskEnabled = config == null || config.diskEnabled;
        FileCache images = null;
        FileCache stickers = null;
        if (diskEnabled) {
            // If the sticker cache throws after the image cache was built, the image cache is kept
            // and only the sticker cache stays null.
            try {
                images = new FileCache(new File(this.context.getCacheDir(), "images"), 1, null);
                stickers = new FileCache(new File(this.context.getCacheDir(), "stickers"), 1, null);
            } catch (RuntimeException e) {
                Log.w(TAG, "disk cache unavailable", e);
            }
        }
        diskCache = images;
        stickerCache = stickers;

        // Three fixed threads; the PriorityBlockingQueue orders waiting Jobs by Job.compareTo, and
        // idle threads end after 30 s because core threads may time out.
        executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);

        // Any event from the app listener empties both memory caches; the files on disk stay.
        if (config != null && config.appEventListener != null) {
            config.appEventListener.register(new EventRegistry() {
                @Override
                public void trigger(Object event) {
                    memoryCache.evictAll();
                    encodedCache.evictAll();
                }
            });
        }
    }

    /**
     * Replaces the instance outright; the new one starts with empty memory caches and its own
     * thread pool.
     */
    public static synchronized void init(Context context, ImageLoaderConfig config, ImageLoaderSettings settings) {
        instance = new ImageLoader(context, config, settings);
    }

    /**
     * Without an earlier init, builds a loader from the app context with default sizes and the
     * disk cache on.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader(SmsApp.appContext, null, null);
        }
        return instance;
    }

    /** Drops what is cached for the URI and loads it again, so a changed file shows its new content. */
    public void load(Uri uri) {
        if (uri == null) {
            return;
        }
        // Eviction has to come first: prefetch skips the decode while the memory cache still holds
        // the key.
        evict(uri);
        prefetch(uri);
    }

    /** Decodes the image into the memory cache at screen size, if it is not there yet. */
    public void prefetch(Uri uri) {
        // The key has no blur suffix and uses the screen size, so a later show() hits it only when
        // its own key comes out the same.
        ImageRequest request = new ImageRequest().setUri(uri);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final Job job = new Job(request, metrics.widthPixels, metrics.heightPixels, false);
        // Checked only when queueing; the Job checks the cache again before it decodes.
        if (memoryCache.get(job.key) == null) {
            executor.execute(job);
        }
    }

    private void evict(Uri uri) {
        String prefix = uri.toString() + "|";
        for (String key : memoryCache.snapshot().keySet()) {
            if (key.startsWith(prefix)) {
                memoryCache.remove(key);
            }
        }
        // The encoded cache uses the bare URL as its key, with no suffix.
        encodedCache.remove(uri.toString());
    }

    void show(final ImageRequest request, final View view) {
        // A view is touched on the main thread only: a request started on another thread is shown from there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(request, view);
                }
            });
            return;
        }
        // A cancelled Target makes its queued Job return without decoding, and makes a result
        // already posted be dropped by deliver or fail.
        WeakReference<Target> previousRef = targets.remove(view);
        Target previous = previousRef != null ? previousRef.get() : null;
        if (previous != null) {
            previous.cancelled = true;
        }
        final ImageBuilder options = request.optionsOrDefault();
        final Target target = new Target(request, view, options);
        // The WeakHashMap holds the view weakly and the Target through a WeakReference, so this
        // map alone keeps neither alive.
        targets.put(view, new WeakReference<>(target));

        // A null URI only shows the placeholder; no job is queued.
        if (request.uri == null) {
            showPlaceholder(target);
            return;
        }
        int[] size = targetSize(request, view);
        Job job = new Job(request, size[0], size[1], true);
        // A memory hit is shown at once with no fade, since placeholderShown is still false on the
        // new Target.
        Bitmap cached = memoryCache.get(job.key);
        if (cached != null) {
            deliver(target, cached);
            return;
        }
        // The placeholder goes up first, so the view does not keep showing the previous request's
        // image while this one decodes.
        showPlaceholder(target);
        // A different low-res URI gets its own unfiltered Job at the same size and priority. The
        // full Job was built first, so its lower order number puts it ahead at equal priority.
        if (request.lowResUri != null && !request.lowResUri.equals(request.uri)) {
            ImageRequest lowRes = new ImageRequest().setUri(request.lowResUri);
            lowRes.priority = request.priority;
            Job lowJob = new Job(lowRes, size[0], size[1], false);
            lowJob.lowResFor = target;
            Bitmap lowCached = memoryCache.get(lowJob.key);
            if (lowCached != null) {
                // The cached low-res bitmap is set without a fade; placeholderShown stays true, so
                // the full image can still fade in over it.
                setDrawable(target, lowCached, false);
            } else {
                executor.execute(lowJob);
            }
        }
        // The target is attached only after the cache check; run() later posts to deliver or fail
        // for it.
        job.target = target;
        executor.execute(job);
    }

    /**
     * Decodes without a view; the bitmap, or null on failure, reaches the callback on the main
     * thread.
     */
    void fetch(ImageRequest request, final BitmapCallback callback) {
        if (request.uri == null) {
            // Even a null URI is answered through a post, so the callback comes after fetch
            // returns, as it does after a decode.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBitmapLoaded(null);
                }
            });
            return;
        }
        // Without resize sizes the box is 2048x2048, so the sample size shrinks only images at
        // least 4096 pixels on both sides.
        int w = request.resizeWidth > 0 ? request.resizeWidth : MAX_DECODE_SIZE;
        int h = request.resizeHeight > 0 ? request.resizeHeight : MAX_DECODE_SIZE;
        Job job = new Job(request, w, h, true);
        job.callback = callback;
        executor.execute(job);
    }

    /**
     * Picks the decode box: the two resize sizes when both are positive, else the measured view
     * size, else a fixed layout size, else the screen; each side is then capped at 2048. Example:
     * an unmeasured view whose layout params are MATCH_PARENT (-1) on a 1080x1920 screen gets
     * 1080x1920, and a resize of 3000x100 becomes 2048x100.
     */
    private int[] targetSize(ImageRequest request, View view) {
        int w = request.resizeWidth;
        int h = request.resizeHeight;
        // One positive resize size alone is ignored; both must be set.
        if (w <= 0 || h <= 0) {
            w = view.getWidth();
            h = view.getHeight();
            if (w <= 0 || h <= 0) {
                android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null && lp.width > 0 && lp.height > 0) {
                    w = lp.width;
                    h = lp.height;
                } else {
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    w = metrics.widthPixels;
                    h = metrics.heightPixels;
                }
            }
        }
        return new int[]{Math.min(w, MAX_DECODE_SIZE), Math.min(h, MAX_DECODE_SIZE)};
    }

    private void showPlaceholder(Target target) {
        Drawable placeholder = target.options.placeholderDrawable(target.view.getContext());
        // In circle mode an AvatarBuilder placeholder is swapped for its round form.
        if (target.options.circle && placeholder instanceof AvatarBuilder) {
            placeholder = ((AvatarBuilder) placeholder).asRound();
        }
        // An ImageView gets the placeholder even when it is null, which clears the old image, and
        // falls back to CENTER_INSIDE; other views get it as background only when it is non-null.
        if (target.view instanceof ImageView) {
            ImageView imageView = (ImageView) target.view;
            ImageView.ScaleType scaleType = ImageScale.toScaleType(target.options.placeholderScaleType);
            imageView.setScaleType(scaleType != null ? scaleType : ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageDrawable(placeholder);
        } else if (placeholder != null) {
            target.view.setBackground(placeholder);
        }
        // setDrawable fades the final image in only when this is true, so an image over a blank
        // view appears at once.
        target.placeholderShown = placeholder != null;
    }

    /**
     * Shows the bitmap unless the Target was cancelled, then marks it done so a late low-res
     * result cannot replace it. The listener gets onSuccess with the drawable when it is
     * Animatable (else null), then onSuccess() and onRelease(), in that order.
     */
    private void deliver(Target target, Bitmap bitmap) {
        if (target.cancelled) {
            return;
        }
        Drawable drawable = setDrawable(target, bitmap, true);
        target.done = true;
        AnimationCallbacks listener = target.request.listener;
        if (listener != null) {
            Animatable animatable = drawable instanceof Animatable ? (Animatable) drawable : null;
            listener.onSuccess(animatable);
            listener.onSuccess();
            listener.onRelease();
        }
    }

    /**
     * A cancelled Target gets nothing; otherwise the failure image, when set, replaces the
     * placeholder in the same way, and the listener gets onFailure then onRelease. The error is
     * logged only with verbose logging.
     */
    private void fail(Target target, Exception error) {
        if (target.cancelled) {
            return;
        }
        target.done = true;
        if (verboseLogging) {
            Log.d(TAG, "failed " + target.request.uri, error);
        }
        Drawable failure = target.options.failureImage;
        if (failure != null) {
            if (target.view instanceof ImageView) {
                ((ImageView) target.view).setImageDrawable(failure);
            } else {
                target.view.setBackground(failure);
            }
        }
        AnimationCallbacks listener = target.request.listener;
        if (listener != null) {
            listener.onFailure();
            listener.onRelease();
        }
    }

    /**
     * Circle takes precedence over corner radius, and only a positive radius rounds. The scale
     * type comes from the options, else from the scale a zoomable view's hierarchy reports, else
     * CENTER_CROP.
     */
    private Drawable setDrawable(Target target, Bitmap bitmap, boolean fade) {
        ImageBuilder options = target.options;
        Resources res = target.view.getResources();
        Drawable drawable;
        if (options.circle) {
            drawable = new BitmapDrawable(res, circleBitmap(bitmap, options.borderColor, options.borderWidth));
        } else if (options.cornerRadius > 0) {
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(res, bitmap);
            rounded.setCornerRadius(options.cornerRadius);
            drawable = rounded;
        } else {
            drawable = new BitmapDrawable(res, bitmap);
        }
        if (target.view instanceof ImageView) {
            ImageView imageView = (ImageView) target.view;
            ImageView.ScaleType scaleType = ImageScale.toScaleType(options.scaleType);
            if (scaleType == null && imageView instanceof ZoomableDraweeViewSupport) {
                ImageScale scale = ((ZoomableDraweeViewSupport) imageView).getHierarchy().getActualImageScale();
                scaleType = scale != null ? scale.scaleType : null;
            }
            imageView.setScaleType(scaleType != null ? scaleType : ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(drawable);
        } else {
            target.view.setBackground(drawable);
        }
        // Fades only final images that replaced a placeholder: alpha drops to 0 and animates back
        // to 1 over 300 ms.
        if (fade && options.fadeIn && target.placeholderShown) {
            target.view.setAlpha(0f);
            target.view.animate().alpha(1f).setDuration(300).start();
        }
        return drawable;
    }

    // The bitmap cropped to a centred square, masked to a circle, with an optional ring around it.
    private static Bitmap circleBitmap(Bitmap source, int borderColor, int borderWidth) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Centres the square on the output. Example: a 400x300 source gives size 300 and a
        // translation of (-50, 0), cutting 50 px from each side.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // whole ring inside. Example: size 300 and width 6 draw radius 147 around 150.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        return output;
    }

    /**
     * http and https go through download, res goes through decodeResource, and asset, content and
     * android.resource are read as streams; any other URI is treated as a file path. Each stream
     * source can be opened up to three times by decodeStreams.
     */
    private Bitmap decode(ImageRequest request, int reqWidth, int reqHeight) throws IOException {
        Uri uri = request.uri;
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // Requests whose ImageOptions cache mode is FOR_STICKERS use the sticker cache and all
            // others use the image cache; either one may be null.
            FileCache cache = request.options instanceof ImageOptions
                    && ((ImageOptions) request.options).cacheMode == CacheMode.FOR_STICKERS ? stickerCache : diskCache;
            final File file = download(uri, cache);
            if (file != null) {
                return decodeStreams(new Opener() {
                    @Override
                    public InputStream open() throws IOException {
                        return new FileInputStream(file);
                    }
                }, reqWidth, reqHeight);
            }
            // A null file means download left the bytes in the thread-local; they are taken and
            // cleared here, so the next request on this worker starts empty.
            final byte[] bytes = downloaded.get();
            downloaded.remove();
            return decodeStreams(new Opener() {
                @Override
                public InputStream open() {
                    return new ByteArrayInputStream(bytes);
                }
            }, reqWidth, reqHeight);
        }
        if ("res".equals(scheme)) {
            return decodeResource(uri, reqWidth, reqHeight);
        }
        if ("asset".equals(scheme)) {
            // Asset paths are relative, so a leading slash is dropped; '/img/a.png' opens
            // 'img/a.png'.
            final String path = uri.getPath().startsWith("/") ? uri.getPath().substring(1) : uri.getPath();
            return decodeStreams(new Opener() {
                @Override
                public InputStream open() throws IOException {
                    return context.getAssets().open(path);
                }
            }, reqWidth, reqHeight);
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            final ContentResolver resolver = context.getContentResolver();
            final Uri contentUri = uri;
            return decodeStreams(new Opener() {
                @Override
                public InputStream open() throws IOException {
                    InputStream in = resolver.openInputStream(contentUri);
                    // openInputStream may return null; that becomes an IOException, so the job
                    // reports a failure.
                    if (in == null) {
                        throw new IOException("cannot open " + contentUri);
                    }
                    return in;
                }
            }, reqWidth, reqHeight);
        }
        // With no scheme or the file scheme the URI path is the file; for any other scheme the
        // whole URI string is tried as a path. Anything that is not an existing regular file
        // fails.
        final String path = scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)
                ? uri.getPath() : uri.toString();
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no file " + uri);
        }
        return decodeStreams(new Opener() {
            @Override
            public InputStream open() throws IOException {
                return new FileInputStream(path);
            }
        }, reqWidth, reqHeight);
    }

    private Bitmap decodeResource(Uri uri, int reqWidth, int reqHeight) throws IOException {
        int resId;
        try {
            resId = Integer.parseInt(uri.getPath().replace("/", ""));
        } catch (NumberFormatException e) {
            throw new IOException("bad resource uri " + uri);
        }
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : reqWidth;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : reqHeight;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // Reads the size first, then decodes at the largest power-of-two reduction that still covers
    // the requested size, turned upright as the EXIF orientation says.
    private static Bitmap decodeStreams(Opener opener, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        InputStream in = opener.open();
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int sample = 1;
        // Example: a 4000x3000 image for a 1000x1000 box passes at 2 (2000x1500) but not at 4
        // (1000x750), so sample is 2. An unknown size or a non-positive box decodes at full size.
        if (bounds.outWidth > 0 && bounds.outHeight > 0 && reqWidth > 0 && reqHeight > 0) {
            while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = opener.open();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // A null result means the data is not a decodable image.
        if (bitmap == null) {
            throw new IOException("cannot decode image");
        }
        int rotation = 0;
        // A third open reads the EXIF orientation; any error there leaves the image unrotated
        // instead of failing the decode, and mirrored orientations count as 0.
        try {
            in = opener.open();
            try {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                rotation = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            rotation = 0;
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Returns a rotated copy, so a turn of 90 or 270 swaps width and height.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    // Returns the cached file of the URL, downloading it first; without a disk cache the bytes go
    // to the encoded memory cache, are kept for the calling thread, and null is returned.
    private File download(Uri uri, FileCache cache) throws IOException {
        String url = uri.toString();
        // The file name is the SHA-1 hex of the URL, so any URL maps to a fixed 40-character name.
        String key = hash(url);
        if (cache != null) {
            StoredResource stored = cache.get(key, null);
            // Only a FileResource counts as a hit; anything else downloads again.
            if (stored instanceof FileResource) {
                return ((FileResource) stored).file;
            }
        } else {
            // Without a disk cache, a hit in the encoded cache is handed over through the
            // thread-local, just like a fresh download.
            byte[] held = encodedCache.get(url);
            if (held != null) {
                downloaded.set(held);
                return null;
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s per read; a stalled server fails the job with an IOException
        // instead of holding a worker forever.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        try {
            int code = connection.getResponseCode();
            // Any status outside 200–299 fails, for example 304 or 404.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                if (cache != null) {
                    // The body streams into the cache editor and is committed; cleanUp runs in
                    // every case, including after a failed copy.
                    EntryEditor editor = cache.newEditor(key, null);
                    try {
                        OutputStream out = editor.openStream();
                        try {
                            copy(in, out);
                        } finally {
                            out.close();
                        }
                        StoredResource stored = editor.commit(null);
                        return ((FileResource) stored).file;
                    } finally {
                        editor.cleanUp();
                    }
                }
                // Without a disk cache the whole body is held in memory as one array and stored
                // under the URL.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                byte[] data = out.toByteArray();
                encodedCache.put(url, data);
                downloaded.set(data);
                return null;
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Lower-case hex of the SHA-1 digest, two digits per byte; masking the shifted signed byte
     * keeps each digit in 0–15, so 0xA3 gives 'a3'. If the digest fails, it falls back to the hex
     * of String.hashCode, at most 8 digits.
     */
    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    /** Opens the image data again for each decoding pass. */
    private interface Opener {
        InputStream open() throws IOException;
    }

    /** A view and the request it shows. */
    private static final class Target {
        final ImageRequest request;
        final View view;
        final ImageBuilder options;
        /**
         * Set when the view is given another request; checked before anything is shown.
         */
        boolean cancelled;
        /**
         * Set once the final image or the failure is shown; a low-res result is dropped after
         * that.
         */
        boolean done;
        /**
         * Set by showPlaceholder; setDrawable fades in only when it is true.
         */
        boolean placeholderShown;

        Target(ImageRequest request, View view, ImageBuilder options) {
            this.request = request;
            this.view = view;
            this.options = options;
        }
    }

    /** Decodes one request on a worker thread; higher priorities and older jobs run first. */
    private final class Job implements Runnable, Comparable<Job> {
        final ImageRequest request;
        final int width;
        final int height;
        final String key;
        /**
         * Taken at construction, so creation order, not queueing order, breaks priority ties.
         */
        final long order = sequence.incrementAndGet();
        /**
         * At most one of target, lowResFor and callback is set, and run() posts to that one; with
         * none set, as in prefetch, the bitmap only lands in the memory cache.
         */
        Target target;
        Target lowResFor;
        BitmapCallback callback;

        Job(ImageRequest request, int width, int height, boolean filtered) {
            this.request = request;
            this.width = width;
            this.height = height;
            BlurFilter filter = filtered ? request.filter() : null;
            this.key = request.uri + "|" + width + "x" + height + (filter != null ? "|blur" + filter.radius : "");
        }

        @Override
        public int compareTo(Job other) {
            // Ordinals are subtracted in reverse, so the priority constant declared later is taken
            // first; ties go to the lower order number, so orders 5 and 9 run 5 first.
            int byPriority = other.request.priority.ordinal() - request.priority.ordinal();
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }

        @Override
        public void run() {
            // A job whose view has moved on, or a low-res job whose full image has already been
            // shown, ends without decoding or posting.
            if ((target != null && target.cancelled) || (lowResFor != null && (lowResFor.cancelled || lowResFor.done))) {
                return;
            }
            // Checked again because a job with the same key may have finished since this one was
            // queued.
            Bitmap bitmap = memoryCache.get(key);
            Exception error = null;
            if (bitmap == null) {
                try {
                    bitmap = decode(request, width, height);
                    // Low-res jobs are never blurred, matching their key, which has no blur
                    // suffix.
                    BlurFilter filter = lowResFor == null ? request.filter() : null;
                    if (filter != null) {
                        bitmap = filter.process(bitmap);
                    }
                    // Cached before posting, so a later show() with the same key is served with no
                    // job.
                    memoryCache.put(key, bitmap);
                    if (verboseLogging) {
                        Log.d(TAG, "decoded " + request.uri + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
                    }
                } catch (IOException | RuntimeException | OutOfMemoryError e) {
                    // OutOfMemoryError is caught as well and wrapped in an IOException, so an
                    // image too big for memory fails only this request.
                    error = e instanceof Exception ? (Exception) e : new IOException(e);
                }
            }
            final Bitmap result = bitmap;
            final Exception failure = error;
            // Results always come back on the main thread, where views and callbacks may be
            // touched.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onBitmapLoaded(result);
                    } else if (lowResFor != null) {
                        // Checked again here because the full image may have arrived between the
                        // decode and this post.
                        if (result != null && !lowResFor.cancelled && !lowResFor.done) {
                            setDrawable(lowResFor, result, false);
                        }
                    } else if (target != null) {
                        if (result != null) {
                            deliver(target, result);
                        } else {
                            fail(target, failure);
                        }
                    }
                }
            });
        }
    }
}
