/*
 * PinLockView calls setPinLength and updateDot with the number of digits typed. onMeasure sizes
 * the row for pinLength dots, and onDraw centers the dots it shows. Type 0 shows pinLength dots,
 * solid up to the count and outlined after it, while any other type shows only the solid ones. In
 * type 2 a rising count grows the newest dot's radius from 0 over 150 ms.
 */
package com.pelbenix.messenger.view.pinlockview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots that shows how many PIN digits were typed. Type 0 shows every dot and fills the typed
 * ones; types 1 and 2 show only the typed dots (2 grows each new one in).
 */
public class IndicatorDots extends View {

    private int indicatorType;
    private int pinLength = 4;
    private int filled;
    /**
     * Scales only the last filled dot; earlier dots always draw at full size.
     */
    private float newDotScale = 1f;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float dotSpacing;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotDiameter = 12 * density;
        dotSpacing = 16 * density;
        fillPaint.setColor(0xffffffff);
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(1.5f * density);
        emptyPaint.setColor(0xffffffff);
    }

    public void setIndicatorType(int type) {
        indicatorType = type;
        invalidate();
    }

    void setPinLength(int length) {
        pinLength = length;
        requestLayout();
        invalidate();
    }

    void updateDot(int length) {
        // Only a rise in the count animates; a deletion or a reset to 0 jumps straight to full
        // scale.
        boolean grew = length > filled;
        filled = length;
        if (indicatorType == 2 && grew) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(150);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    newDotScale = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            newDotScale = 1f;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 4 dots at density 2 are 24 px wide with 32 px gaps, so the width is 4 * 24 + 3
        // * 32 = 192 px plus padding.
        int width = (int) (pinLength * dotDiameter + (pinLength - 1) * dotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) dotDiameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int shown = indicatorType == 0 ? pinLength : filled;
        // Centering uses the shown count, so the row stays centered as dots appear. With zero dots
        // shown, total is 0 and nothing is drawn.
        float total = shown * dotDiameter + Math.max(0, shown - 1) * dotSpacing;
        float x = (getWidth() - total) / 2f + dotDiameter / 2f;
        float cy = getHeight() / 2f;
        float radius = dotDiameter / 2f;
        for (int i = 0; i < shown; i++) {
            if (i < filled) {
                float r = i == filled - 1 ? radius * newDotScale : radius;
                canvas.drawCircle(x, cy, r, fillPaint);
            } else {
                // Inset by half the stroke so the outline's outer edge matches the size of a
                // filled dot.
                canvas.drawCircle(x, cy, radius - emptyPaint.getStrokeWidth() / 2f, emptyPaint);
            }
            x += dotDiameter + dotSpacing;
        }
    }
}
