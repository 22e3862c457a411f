/*
 * A sticker that paints a Drawable at its intrinsic size, transformed by the sticker's matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
	public Drawable drawable2;
	private Rect bounds;

	public DrawableSticker(Drawable drawable) {
		drawable2 = drawable;
		matrix = new Matrix();
		this.drawable = drawable2;
		// Bounds are fixed once from the intrinsic size at construction, so later changes to the
		// drawable's size are not picked up by draw.
		bounds = new Rect(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
	}

	public final void draw(Canvas canvas) {
		try {
			// The save and restore around concat keep the matrix limited to this sticker, so it
			// does not affect later drawing on the same canvas.
			canvas.save();
			canvas.concat(matrix);
			drawable2.setBounds(bounds);
			drawable2.draw(canvas);
			canvas.restore();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public final int getWidth() {
		return drawable2.getIntrinsicWidth();
	}

	public final int getHeight() {
		return drawable2.getIntrinsicHeight();
	}

	/**
	 * After release the drawable is null, so getWidth and getHeight must not be called again.
	 */
	public final void release() {
		super.release();
		if (drawable2 != null) {
			drawable2 = null;
		}

	}
}
