/*
 * A mutable options holder: each setter stores one option and returns this so calls chain, and
 * build returns the same object, not a copy. Package code reads the fields when an image is
 * loaded. placeholderDrawable picks the placeholder from the public drawable fields first, then
 * from a resource id.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * How a loaded image is shown: its scale type, circle or rounded corners, border, fade-in, and the
 * placeholder and failure images shown around it.
 */
public class ImageBuilder {
    /** Placeholder drawables under the names the screens set; the first one set is used. */
    public Drawable placeholder;
    public Drawable placeholderDrawable;
    public Drawable placeholderImage;
    public AvatarBuilder avatarBuilder;
    public Drawable failureImage;
    public Object placeholderScaleType;

    /**
     * 0 means no resource placeholder.
     */
    int placeholderRes;
    boolean defaultPlaceholder;
    Object scaleType;
    boolean circle;
    float cornerRadius;
    int borderColor;
    int borderWidth;
    boolean fadeIn;

    public ImageBuilder() {
    }

    public ImageBuilder asCircle() {
        circle = true;
        return this;
    }

    public ImageBuilder setCornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    /**
     * Alias of setCornerRadius; both set the same field.
     */
    public ImageBuilder setRoundingRadius(float radius) {
        return setCornerRadius(radius);
    }

    public ImageBuilder withBorder(int color, int width) {
        borderColor = color;
        borderWidth = width;
        return this;
    }

    public ImageBuilder setScaleType(Object scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageBuilder setPlaceholderRes(int resId) {
        placeholderRes = resId;
        return this;
    }

    /**
     * Alias of setPlaceholderRes.
     */
    public ImageBuilder setPlaceholder(int resId) {
        return setPlaceholderRes(resId);
    }

    public ImageBuilder setPlaceholderScaleType(Object scaleType) {
        placeholderScaleType = scaleType;
        return this;
    }

    public ImageBuilder useDefaultPlaceholder() {
        defaultPlaceholder = true;
        return this;
    }

    public ImageBuilder useFadeAnimation() {
        fadeIn = true;
        return this;
    }

    /**
     * Returns this builder itself, so later setter calls still change what was built.
     */
    public ImageBuilder build() {
        return this;
    }

    /** The placeholder set on this builder, or null; a resource placeholder is loaded here. */
    Drawable placeholderDrawable(android.content.Context context) {
        if (placeholder != null) {
            return placeholder;
        }
        if (placeholderDrawable != null) {
            return placeholderDrawable;
        }
        if (placeholderImage != null) {
            return placeholderImage;
        }
        // The avatar builder is itself returned as the drawable.
        if (avatarBuilder != null) {
            return avatarBuilder;
        }
        // An explicit resource wins over the default; e.g. placeholderRes 0 with the default flag
        // set loads R.drawable.placeholder, and both unset give 0 and so null.
        int resId = placeholderRes != 0 ? placeholderRes
                : (defaultPlaceholder ? com.pelbenix.messenger.R.drawable.placeholder : 0);
        if (resId != 0) {
            try {
                // A missing resource throws a RuntimeException, which is turned into null rather
                // than reaching the caller.
                return context.getResources().getDrawable(resId, context.getTheme());
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
