/*
 * Gets the cut-out image of a crop view; a listener overrides just one of the two methods.
 */
package unnamed;

/**
 * Told when a crop view has cut out its image; a listener overrides either method.
 */
public interface CropImageListener {

    default void onCropComplete(CropResult result) {
    }

    /**
     * Forwards by default, so a listener that implements only onCropComplete still receives
     * results sent to this method.
     */
    default void onCropImageComplete(CropResult result) {
        onCropComplete(result);
    }
}
