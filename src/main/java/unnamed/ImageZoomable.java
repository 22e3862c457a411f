/*
 * Contract for a zoomable image: it takes view and image rectangles, reports sizes, orientation,
 * rotation and scale, handles touch events, toggles zooming, and exposes its display Matrix to a
 * MatrixChangeListener.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface ImageZoomable
{
	void setViewRect(final RectF p0);

	void setImageBounds(final RectF p0);

	int getOrientation();

	int getRotation();

	int getImageWidth();

	int getImageHeight();

	int getViewWidth();

	int getViewHeight();

	boolean onTouch(final MotionEvent p0);

	void setZoomable(final boolean p0);

	boolean isZoomable();

	boolean isScaling();

	float getScale();

	Matrix getDisplayMatrix();

	void setMatrixChangeListener(final MatrixChangeListener p0);
}
