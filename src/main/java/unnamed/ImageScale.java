/*
 * Wraps ImageView.ScaleType in just three instances, for CENTER_CROP, FIT_CENTER and
 * CENTER_INSIDE, since the constructor is private. Every other constant is an alias of one of
 * them, so AVATAR == CENTER_CROP holds. toScaleType lets callers pass this class, ImageScaleType
 * or a raw ScaleType interchangeably.
 */
package unnamed;

import android.widget.ImageView;

/**
 * How an image is scaled into its view, with the names the screens use for their images.
 */
public final class ImageScale {
    public static final ImageScale CENTER_CROP = new ImageScale(ImageView.ScaleType.CENTER_CROP);
    public static final ImageScale centerCrop = CENTER_CROP;
    public static final ImageScale FIT_CENTER = new ImageScale(ImageView.ScaleType.FIT_CENTER);
    public static final ImageScale CENTER_INSIDE = new ImageScale(ImageView.ScaleType.CENTER_INSIDE);
    public static final ImageScale AVATAR = CENTER_CROP;
    public static final ImageScale THUMBNAIL = CENTER_CROP;
    public static final ImageScale DEFAULT = CENTER_CROP;
    public static final ImageScale DEFAULT_SCALE = CENTER_CROP;
    public static final ImageScale PLACEHOLDER = CENTER_INSIDE;
    public static final ImageScale PLACEHOLDER_SCALE = CENTER_INSIDE;
    public static final ImageScale PREVIEW = FIT_CENTER;
    public static final ImageScale STICKER = FIT_CENTER;

    public final ImageView.ScaleType scaleType;

    private ImageScale(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * The view scale type of an ImageScale, ImageScaleType or ImageView.ScaleType; null for
     * anything else.
     */
    static ImageView.ScaleType toScaleType(Object scale) {
        if (scale instanceof ImageScale) {
            return ((ImageScale) scale).scaleType;
        }
        if (scale instanceof ImageScaleType) {
            return ((ImageScaleType) scale).scaleType;
        }
        if (scale instanceof ImageView.ScaleType) {
            return (ImageView.ScaleType) scale;
        }
        // A null argument also ends here, since instanceof is false for null.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by scale type alone, which for the three instances matches identity.
        // hashCode agrees because it hashes the same field.
        return o instanceof ImageScale && ((ImageScale) o).scaleType == scaleType;
    }

    @Override
    public int hashCode() {
        return scaleType.hashCode();
    }
}
