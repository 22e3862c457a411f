/*
 * Copies every field from an ImageLoaderConfigBuilder once at construction, so later changes to
 * the builder do not reach a built config. builder() is the public entry point; the constructor is
 * package-private.
 */
package unnamed;

import android.content.Context;

/**
 * Setup of the {@link ImageLoader}: disk cache, decoded cache sizes, memory events and logging.
 */
public class ImageLoaderConfig {
    final Context context;
    final boolean diskEnabled;
    final ParamsSupplier memoryParamsSupplier;
    final AppEventListener appEventListener;
    final boolean verboseLogging;

    ImageLoaderConfig(ImageLoaderConfigBuilder builder) {
        this.context = builder.context;
        this.diskEnabled = builder.diskEnabled;
        this.memoryParamsSupplier = builder.memoryParamsSupplier;
        this.appEventListener = builder.appEventListener;
        this.verboseLogging = builder.verboseLogging;
    }

    public static ImageLoaderConfigBuilder builder(Context context) {
        return new ImageLoaderConfigBuilder(context);
    }
}
