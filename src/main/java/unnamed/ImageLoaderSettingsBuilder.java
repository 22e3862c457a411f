/*
 * Holds one public field to set before build(), which passes the builder itself to the new
 * ImageLoaderSettings.
 */
package unnamed;

/**
 * Collects the values of an {@link ImageLoaderSettings}.
 */
public class ImageLoaderSettingsBuilder {
    public ParamsSupplier memoryParamsSupplier;

    public ImageLoaderSettingsBuilder() {
    }

    public ImageLoaderSettings build() {
        return new ImageLoaderSettings(this);
    }
}
