/*
 * Two gallery scale types, each carrying the ImageView.ScaleType that ImageScale.toScaleType reads
 * from its package-private field.
 */
package unnamed;

import android.widget.ImageView;

/**
 * Scale types of the gallery images.
 */
public enum ImageScaleType {
    FIT_CENTER(ImageView.ScaleType.FIT_CENTER),
    CENTER_CROP(ImageView.ScaleType.CENTER_CROP);

    final ImageView.ScaleType scaleType;

    ImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
