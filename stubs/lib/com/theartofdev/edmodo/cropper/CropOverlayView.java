/*
 * Part of the stand-in for Android-Image-Cropper's CropImageView, which Maven Central does not serve: the crop
 * window drawn over the image (the view the code reaches as CropImageView's obfuscated field a, setting its aspect
 * ratio). It dims what lies outside the window, outlines it as a rectangle or an oval, and lets a finger move the
 * window or drag a corner to resize it, keeping the aspect ratio when that is fixed and the window inside the image.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/** The movable, resizable crop window over the image. */
public class CropOverlayView extends View {

    private static final int MOVE = 0;
    private static final int TOP_LEFT = 1;
    private static final int TOP_RIGHT = 2;
    private static final int BOTTOM_LEFT = 3;
    private static final int BOTTOM_RIGHT = 4;

    private final RectF imageBounds = new RectF();
    private final RectF window = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Path path = new Path();
    private final float touchRadius;
    private final float minSize;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private boolean oval;
    private int dragging = -1;
    private float lastX;
    private float lastY;

    CropOverlayView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 42 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        dimPaint.setColor(0xAA000000);
    }

    public void setAspectRatioX(int aspectRatioX) {
        // Values below 1 are raised to 1, where the library throws IllegalArgumentException for
        // values of 0 or less.
        this.aspectRatioX = Math.max(1, aspectRatioX);
        resetWindow();
    }

    public void setAspectRatioY(int aspectRatioY) {
        this.aspectRatioY = Math.max(1, aspectRatioY);
        resetWindow();
    }

    void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    boolean isOval() {
        return oval;
    }

    /** Where the image lies in this view, in view coordinates. */
    void setImageBounds(RectF bounds) {
        imageBounds.set(bounds);
        resetWindow();
    }

    RectF getCropWindow() {
        return window;
    }

    /** Puts the largest window that fits the image (at the fixed ratio, if any) in the image's middle. */
    private void resetWindow() {
        if (imageBounds.isEmpty()) {
            window.setEmpty();
            invalidate();
            return;
        }
        float width = imageBounds.width() * 0.9f;
        float height = imageBounds.height() * 0.9f;
        if (fixedAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float cx = imageBounds.centerX();
        float cy = imageBounds.centerY();
        window.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (window.isEmpty()) {
            return;
        }
        path.rewind();
        path.addRect(imageBounds, Path.Direction.CW);
        if (oval) {
            path.addOval(window, Path.Direction.CCW);
        } else {
            path.addRect(window, Path.Direction.CCW);
        }
        // No guidelines or corner marks are drawn; the library's overlay draws corner marks and,
        // while it is touched, guidelines.
        canvas.drawPath(path, dimPaint);
        if (oval) {
            canvas.drawOval(window, borderPaint);
        } else {
            canvas.drawRect(window, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = hit(x, y);
                lastX = x;
                lastY = y;
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) {
                    return false;
                }
                if (dragging == MOVE) {
                    move(x - lastX, y - lastY);
                } else {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
            default:
                return false;
        }
    }

    private int hit(float x, float y) {
        if (near(x, y, window.left, window.top)) {
            return TOP_LEFT;
        }
        if (near(x, y, window.right, window.top)) {
            return TOP_RIGHT;
        }
        if (near(x, y, window.left, window.bottom)) {
            return BOTTOM_LEFT;
        }
        if (near(x, y, window.right, window.bottom)) {
            return BOTTOM_RIGHT;
        }
        // Only a corner or the inside of the window can be grabbed; the library's overlay also
        // resizes the window from a dragged edge.
        return window.contains(x, y) ? MOVE : -1;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= touchRadius && Math.abs(y - py) <= touchRadius;
    }

    private void move(float dx, float dy) {
        dx = Math.max(imageBounds.left - window.left, Math.min(imageBounds.right - window.right, dx));
        dy = Math.max(imageBounds.top - window.top, Math.min(imageBounds.bottom - window.bottom, dy));
        window.offset(dx, dy);
    }

    private void resize(float x, float y) {
        x = Math.max(imageBounds.left, Math.min(imageBounds.right, x));
        y = Math.max(imageBounds.top, Math.min(imageBounds.bottom, y));
        boolean left = dragging == TOP_LEFT || dragging == BOTTOM_LEFT;
        boolean top = dragging == TOP_LEFT || dragging == TOP_RIGHT;
        float anchorX = left ? window.right : window.left;
        float anchorY = top ? window.bottom : window.top;
        float width = Math.max(minSize, Math.abs(x - anchorX));
        float height = Math.max(minSize, Math.abs(y - anchorY));
        float maxWidth = left ? anchorX - imageBounds.left : imageBounds.right - anchorX;
        float maxHeight = top ? anchorY - imageBounds.top : imageBounds.bottom - anchorY;
        width = Math.min(width, maxWidth);
        height = Math.min(height, maxHeight);
        if (fixedAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        window.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
                left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
    }
}
