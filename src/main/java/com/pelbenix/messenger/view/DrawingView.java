/*
 * Records finger strokes over an image as BrushPath objects and draws them on top of the picture.
 * onTouchEvent builds the stroke in progress, current, and on lift moves it to paths. undo and
 * redo move strokes between paths and undone as two stacks, and any new stroke empties undone.
 * onDraw paints the image first and then every stroke inside one offscreen layer. Mode, color and
 * size are read at each touch down, so changing them affects only later strokes.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.BrushPath;
import unnamed.Callback2;

/**
 * Image view the user draws on with a brush or an eraser; strokes can be undone and redone, and the
 * eraser removes strokes only, never the picture under them.
 */
public class DrawingView extends AppCompatImageView {

    /**
     * Finished strokes, oldest first; the last one is the first to be undone.
     */
    private final List<BrushPath> paths = new ArrayList<>();
    /**
     * Strokes taken off by undo, most recent last, so redo restores them in the reverse order of
     * undoing.
     */
    private final List<BrushPath> undone = new ArrayList<>();
    private BrushPath current;
    private boolean paint = true;
    private int color = 0xffff0000;
    private int sizeBrush;
    private int sizeEraser;
    private Callback2 listener;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default widths in pixels are 10 and 20 dp, which is 20 and 40 px at density 2.0.
        float density = getResources().getDisplayMetrics().density;
        sizeBrush = (int) (10 * density);
        sizeEraser = (int) (20 * density);
        // The eraser clears pixels of its own layer, which needs software drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setCustomEventListener(Callback2 listener) {
        this.listener = listener;
    }

    /** True draws with the brush, false erases strokes. */
    public void setPaintWithEraser(boolean paint) {
        this.paint = paint;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSizeBrish(int size) {
        sizeBrush = size;
    }

    public int getSizeBrush() {
        return sizeBrush;
    }

    public void setSizeEraser(int size) {
        sizeEraser = size;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    @Override
    public BitmapDrawable getDrawable() {
        Drawable drawable = super.getDrawable();
        // Any drawable other than a bitmap is reported as null, which makes onMeasure fall back to
        // the normal measurement.
        return drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
    }

    /** Takes the photo's own bounds, shrunk only to fit, so the editor's saved drawing cache is the photo with no bands. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BitmapDrawable drawable = getDrawable();
        if (drawable == null || drawable.getBitmap() == null || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = drawable.getBitmap().getWidth();
        int height = drawable.getBitmap().getHeight();
        // Only shrinks, never enlarges: a 2000 by 1000 bitmap in a 1000 by 1000 bound scales by
        // 0.5 to 1000 by 500, while a 400 by 300 bitmap keeps its size. Both exact and at-most
        // specs act as upper bounds.
        float scale = Math.min(1f, Math.min((float) MeasureSpec.getSize(widthMeasureSpec) / width,
                (float) MeasureSpec.getSize(heightMeasureSpec) / height));
        setMeasuredDimension(Math.round(width * scale), Math.round(height * scale));
    }

    public void undo() {
        if (!paths.isEmpty()) {
            // The removed stroke goes on the redo stack instead of being dropped.
            undone.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            paths.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public void clear() {
        paths.clear();
        // Emptying undone as well means cleared strokes cannot be redone.
        undone.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes share their own layer, so a paint that clears pixels there affects only strokes
        // and not the image drawn by super.onDraw.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (BrushPath path : paths) {
            canvas.drawPath(path, path.paint);
        }
        // Draws the stroke still in progress, so it shows before the finger lifts.
        if (current != null) {
            canvas.drawPath(current, current.paint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Mode 0 for the brush and 1 for the eraser; a new down replaces any stroke not
                // yet finished.
                current = new BrushPath(this, paint ? 0 : 1, color, paint ? sizeBrush : sizeEraser);
                current.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with no stroke started, such as after a cancel, are refused.
                if (current == null) {
                    return false;
                }
                // Smooths the line by curving through the last point to the midpoint: from a last
                // point of (0, 0), a move to (10, 4) curves with control (0, 0) and ends at (5,
                // 2).
                current.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    return false;
                }
                // Ends the stroke at the exact lift point, since the curves stop at midpoints.
                current.lineTo(x, y);
                paths.add(current);
                // A new stroke ends the redo history.
                undone.clear();
                current = null;
                if (listener != null) {
                    // Reports each finished stroke, not each move.
                    listener.onComplete();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the unfinished stroke, and nothing is added to
                // paths.
                current = null;
                break;
            default:
                // Other actions, such as a second finger, are not handled and cause no redraw.
                return false;
        }
        invalidate();
        // Returning true for the down event is what makes the view receive the following moves and
        // the lift.
        return true;
    }
}
