/*
 * Shows a drawee image through an image matrix built from two parts: a base matrix that fits the
 * image centre-inside, and a zoom matrix that collects pinch, double-tap and pan changes. The
 * detectors change zoomMatrix and scale, then apply() combines both matrices, pushes the result
 * back inside the view and installs it. setImageDrawable resets the zoom and onSizeChanged refits,
 * so the matrix follows a new image or a new size.
 */
package com.pelbenix.messenger.util.fresco.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Photo view that zooms with two fingers or a double tap (1x to 4x) and pans the zoomed photo.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Zoom and pan in view coordinates. apply() also adds its edge correction here, so the
     * correction carries into later gestures.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Current zoom relative to the fitted image, kept within 1..MAX_SCALE by zoomBy.
     */
    private float scale = 1f;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    // A zoomed photo returns to 1x (factor 1/scale), which also clears the pan; an
                    // unzoomed one doubles around the tapped point.
                    zoomBy(1f / scale, e.getX(), e.getY());
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x the image is only fitted, so there is nothing to pan.
                if (scale <= 1f) {
                    return false;
                }
                // Scroll distances are the previous position minus the current one, hence the
                // negation to move the image with the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The requested scale is clamped first and the factor recomputed from it, so the matrix
        // never scales past the limits. Example: scale 3 and factor 2 give newScale 4 and an
        // applied factor of 4/3.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        scale = newScale;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        // Back at 1x the matrix is cleared, so leftover translation or rounding cannot shift the
        // fitted image.
        if (scale == 1f) {
            zoomMatrix.reset();
        }
        apply();
    }

    /** Fits the photo in the view (centre inside), then applies the zoom, keeping the photo on screen. */
    private void apply() {
        Drawable drawable = getDrawable();
        // Without a drawable or an intrinsic size there is nothing to fit, and the current matrix
        // stays in place.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        baseMatrix.setScale(fit, fit);
        baseMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2f, (getHeight() - drawable.getIntrinsicHeight() * fit) / 2f);
        drawMatrix.set(baseMatrix);
        // postConcat applies the zoom after the fit, so focus points and pans from touch events
        // work in view pixels.
        drawMatrix.postConcat(zoomMatrix);
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // On each axis, an image smaller than the view is centred and a larger one is shifted
        // until no gap shows at an edge. Example: a view 1000 wide with a mapped image 2000 wide
        // whose left is at 100 gives dx = -100.
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        // The correction goes into both matrices: drawMatrix for this frame, and zoomMatrix so the
        // next gesture starts from the corrected position.
        zoomMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(drawMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = 1f;
        // This class's fields are not yet assigned while the superclass constructor runs, so a
        // call made from there finds zoomMatrix null and skips the reset.
        if (zoomMatrix != null) {
            zoomMatrix.reset();
            apply();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and the method always returns true, so the view keeps
        // the whole gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scale > 1f && getParent() != null) {
            // A zoomed photo keeps the swipe for panning instead of the pager.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
