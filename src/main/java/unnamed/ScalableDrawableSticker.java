/*
 * A DrawableSticker carrying two public x and y offsets that callers set; drawing is inherited
 * unchanged.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class ScalableDrawableSticker extends DrawableSticker {
	public float offsetX;
	public float offsetY;

	public ScalableDrawableSticker(Drawable drawable) {
		super(drawable);
	}
}
