/*
 * Holds the scale type constants used by the photo viewer.
 */
package unnamed;

/**
 * Scale types of the photo viewer.
 */
public final class ScaleTypes {
    public static final ImageScale centerCrop = ImageScale.CENTER_CROP;

    private ScaleTypes() {
    }
}
