/*
 * Gathers the fields of one image load through chainable setters, several of which are plain
 * aliases of another, and hands the finished request to ImageLoader's singleton through into or
 * fetchBitmap. Every source passes through toUri, so the setters accept a Uri, a File or any
 * object whose text is a path or URI. filter and optionsOrDefault resolve which blur filter and
 * which ImageBuilder apply when the request leaves them unset.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * One image to load: its URI (a file path, a file, content, resource or asset URI, or an http
 * URL), an optional low-resolution URI shown first, the size to decode at, how to show it, and
 * who to tell when it is shown or has failed. into(view) starts it.
 */
public class ImageRequest {
    public Uri uri;
    Uri lowResUri;
    ImageBuilder options;
    int resizeWidth;
    int resizeHeight;
    AnimationCallbacks listener;
    public BlurFilter postprocessor;
    public BlurFilter requestListener;
    public LoadPriority priority = LoadPriority.MEDIUM;

    public ImageRequest() {
    }

    /**
     * Converts by type: null stays null, a Uri is returned as is, and a File becomes a file URI.
     * Anything else goes through toString and trim, so "  /sdcard/a.jpg " becomes a file URI of
     * /sdcard/a.jpg. A blank string gives null, and any other text is left to Uri.parse.
     */
    static Uri toUri(Object source) {
        if (source == null) {
            return null;
        }
        if (source instanceof Uri) {
            return (Uri) source;
        }
        if (source instanceof File) {
            return Uri.fromFile((File) source);
        }
        String text = source.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        if (text.startsWith("/")) {
            return Uri.fromFile(new File(text));
        }
        return Uri.parse(text);
    }

    public ImageRequest setUri(Object uri) {
        this.uri = toUri(uri);
        return this;
    }

    public ImageRequest load(CharSequence uri) {
        return setUri(uri);
    }

    public ImageRequest with(String uri) {
        return setUri(uri);
    }

    /** The low-resolution image shown until the main one is loaded. */
    public ImageRequest setControllerUri(Object uri) {
        this.lowResUri = toUri(uri);
        return this;
    }

    public ImageRequest lowRes(Object uri) {
        return setControllerUri(uri);
    }

    public ImageRequest setHierarchyBuilder(ImageBuilder options) {
        this.options = options;
        return this;
    }

    public ImageRequest setHierarchy(ImageBuilder options) {
        return setHierarchyBuilder(options);
    }

    public ImageRequest options(ImageBuilder options) {
        return setHierarchyBuilder(options);
    }

    public ImageRequest apply(ImageBuilder options) {
        return setHierarchyBuilder(options);
    }

    /**
     * Stores width and height as given with no checks; both stay 0 until this method or one of its
     * aliases is called.
     */
    public ImageRequest setResizeOptions(int width, int height) {
        this.resizeWidth = width;
        this.resizeHeight = height;
        return this;
    }

    public ImageRequest setResize(int width, int height) {
        return setResizeOptions(width, height);
    }

    public ImageRequest resize(int width, int height) {
        return setResizeOptions(width, height);
    }

    public ImageRequest setControllerListener(AnimationCallbacks listener) {
        this.listener = listener;
        return this;
    }

    public ImageRequest listener(AnimationCallbacks listener) {
        return setControllerListener(listener);
    }

    /** Loads the image into the view, replacing any earlier request of that view. */
    public void into(View view) {
        // A null view drops the request without starting a load.
        if (view != null) {
            ImageLoader.getInstance().show(this, view);
        }
    }

    /** Loads the image and hands the bitmap to the callback on the main thread (null on failure). */
    public void fetchBitmap(BitmapCallback callback) {
        ImageLoader.getInstance().fetch(this, callback);
    }

    /**
     * postprocessor takes precedence; requestListener is used only when postprocessor is null, and
     * both null gives null.
     */
    BlurFilter filter() {
        return postprocessor != null ? postprocessor : requestListener;
    }

    /**
     * Returns a new ImageBuilder on each call when none was set, so nothing set on that object is
     * kept in the request.
     */
    ImageBuilder optionsOrDefault() {
        return options != null ? options : new ImageBuilder();
    }
}
