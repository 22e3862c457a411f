/*
 * Base for items drawn on a canvas under a transform matrix. Subclasses supply the size and the
 * drawing. The base maps the item's corners, bounds and centre through the matrix into canvas
 * coordinates. The matrix is left null here, so a subclass must create it before any mapping call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {
	public Drawable drawable;
	public int borderColor;
	public int borderAlpha;
	public int alpha = 255;
	public int borderWidth;
	public int paddingX;
	public int paddingY;
	protected Matrix matrix;
	protected boolean flipped;

	public Sticker() {
		borderColor = Color.parseColor("#ffffff");
		borderAlpha = 100;
		borderWidth = 0;
		paddingX = 0;
		paddingY = 0;
	}

	public abstract void draw(Canvas canvas);

	public final boolean isFlipped() {
		return flipped;
	}

	public final void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public abstract int getWidth();

	public abstract int getHeight();

	public void release() {
	}

	public final Matrix getMatrix() {
		return matrix;
	}

	public final float[] getMappedPoints() {
		float[] pointsArray = new float[8];
		// Corners as x,y pairs in the order top-left, top-right, bottom-left, bottom-right, in the
		// sticker's own unscaled space.
		float[] srcArray = new float[]{0.0F, 0.0F, (float) getWidth(), 0.0F, 0.0F, (float) getHeight(), (float) getWidth(), (float) getHeight()};
		// When flipped, left and right swap, so the first returned point is the mapped top-right
		// corner. Only the reported points mirror; the matrix itself is not changed.
		float[] srcFlipped = new float[]{(float) getWidth(), 0.0F, 0.0F, 0.0F, (float) getWidth(), (float) getHeight(), 0.0F, (float) getHeight()};
		// mapPoints writes the transformed corners into pointsArray, leaving the source arrays
		// untouched.
		matrix.mapPoints(pointsArray, flipped ? srcFlipped : srcArray);
		return pointsArray;
	}

	public final RectF getMappedBounds() {
		RectF dstRect = new RectF();
		// mapRect returns the axis-aligned box around the transformed rectangle, so a rotated
		// sticker gets a larger box than its own outline.
		matrix.mapRect(dstRect, new RectF(0.0F, 0.0F, (float) getWidth(), (float) getHeight()));
		return dstRect;
	}

	public final PointF getCenterPoint() {
		// Integer division happens before the float cast: a 101x51 sticker gives centre (50, 25),
		// not (50.5, 25.5).
		return new PointF((float) (getWidth() / 2), (float) (getHeight() / 2));
	}

	public final PointF getMappedCenterPoint() {
		PointF srcPoint = getCenterPoint();
		float[] srcArray = new float[]{srcPoint.x, srcPoint.y};
		float[] dstArray = new float[2];
		matrix.mapPoints(dstArray, srcArray);
		return new PointF(dstArray[0], dstArray[1]);
	}
}
