/*
 * Slot layer that sits above one child slot and keeps the scale type and transform used to scale
 * it. It also holds an optional callback that runs when the layer asks to be redrawn.
 */
package unnamed;

import android.graphics.Matrix;

/**
 * Layer of an image hierarchy that scales its child layer by a scale type.
 */
public class ScaleDrawable extends Slot {

    public ImageScale scaleType;
    /** The matrix of the current scale type, built again by refresh(); null until then. */
    public Object transform;
    private Runnable invalidateCallback;

    public ScaleDrawable(Slot child, ImageScale scaleType) {
        setDrawable(child);
        this.scaleType = scaleType;
    }

    public void setInvalidateCallback(Runnable callback) {
        invalidateCallback = callback;
    }

    /** Drops the old transform; the next draw scales with the new scale type. */
    public void refresh() {
        transform = new Matrix();
    }

    public void invalidateSelf() {
        // With no callback set, invalidation does nothing.
        if (invalidateCallback != null) {
            invalidateCallback.run();
        }
    }
}
