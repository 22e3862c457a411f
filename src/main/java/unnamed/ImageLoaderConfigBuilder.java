/*
 * A mutable holder whose public fields callers set directly before config() copies them;
 * diskEnabled starts false, so a built config turns the disk cache off unless it is set.
 */
package unnamed;

import android.content.Context;

/**
 * Collects the settings of an {@link ImageLoaderConfig}.
 */
public class ImageLoaderConfigBuilder {
    final Context context;
    public boolean diskEnabled;
    public ParamsSupplier memoryParamsSupplier;
    public AppEventListener appEventListener;
    public boolean verboseLogging;

    ImageLoaderConfigBuilder(Context context) {
        this.context = context;
    }

    public ImageLoaderConfig config() {
        return new ImageLoaderConfig(this);
    }
}
