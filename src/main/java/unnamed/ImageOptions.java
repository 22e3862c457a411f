/*
 * Extends ImageBuilder with an avatar drawable, a transformation and a disk cache mode. transform
 * maps its argument onto ImageBuilder's corner radius or circle shape, and the placeholder falls
 * back to the avatar.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * {@link ImageBuilder} of the message and contact lists, which also says how the image is
 * transformed and cached.
 */
public class ImageOptions extends ImageBuilder {
    public Drawable avatar;
    Object transformation;
    CacheMode cacheMode = CacheMode.DEFAULT;

    public ImageOptions() {
    }

    /** Applies a transformation: a corner radius (a number) or a circle (a boolean true). */
    public ImageOptions transform(Object transformation) {
        this.transformation = transformation;
        // A Number is tested before the Boolean, so transform(8) calls setCornerRadius(8f). Only
        // Boolean.TRUE makes a circle; false, null or any other object is just stored.
        if (transformation instanceof Number) {
            setCornerRadius(((Number) transformation).floatValue());
        } else if (Boolean.TRUE.equals(transformation)) {
            asCircle();
        }
        return this;
    }

    public ImageOptions diskCache(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    @Override
    Drawable placeholderDrawable(android.content.Context context) {
        Drawable drawable = super.placeholderDrawable(context);
        return drawable != null ? drawable : avatar;
    }
}
