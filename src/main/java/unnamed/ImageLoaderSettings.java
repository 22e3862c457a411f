/*
 * Copies the builder's supplier once; ImageLoader hands it a 4 MB default and keeps at least 1 MB.
 */
package unnamed;

/**
 * Further {@link ImageLoader} settings: the sizes of the cache of downloaded, not yet decoded
 * images.
 */
public class ImageLoaderSettings {
    final ParamsSupplier memoryParamsSupplier;

    ImageLoaderSettings(ImageLoaderSettingsBuilder builder) {
        this.memoryParamsSupplier = builder.memoryParamsSupplier;
    }
}
