/*
 * Draws a filled rounded rectangle with a triangular arrow centered on its top edge, behind the
 * layout's children. The arrow height sets both the top strip reserved for the arrow and the extra
 * top padding, so the children sit inside the body.
 */
package com.pelbenix.messenger.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Tooltip container: draws a rounded bubble with an arrow at its top behind its children.
 */
public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * This value is also the arrow's half-width, so the arrow is 16dp wide and 8dp tall.
     */
    private final float arrowHeight;
    private final float cornerRadius;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arrowHeight = 8 * density;
        cornerRadius = 6 * density;
        paint.setColor(0xf0333333);
        // FrameLayout skips onDraw by default, and the bubble would not be drawn without this.
        setWillNotDraw(false);
        int pad = (int) (8 * density);
        // The top padding adds the arrow height. At density 2, that is 16 px on three sides and 32
        // px on top.
        setPadding(pad, pad + (int) arrowHeight, pad, pad);
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The body starts below the arrow strip, leaving rows 0 to arrowHeight for the arrow.
        rect.set(0, arrowHeight, w, h);
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        float cx = w / 2f;
        // The triangle runs from the body's top edge up to an apex at the view's top center.
        path.moveTo(cx - arrowHeight, arrowHeight);
        path.lineTo(cx, 0);
        path.lineTo(cx + arrowHeight, arrowHeight);
        path.close();
        // The bubble is painted first, and the children are drawn afterwards over it.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
