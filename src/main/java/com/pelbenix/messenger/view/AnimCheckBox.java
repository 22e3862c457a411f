/*
 * Round check box drawn from one fraction between 0 and 1. The ring is always drawn; as the
 * fraction rises, a filled circle grows from the centre and a white tick fades in. setChecked sets
 * the public checked flag at once and either animates the fraction or jumps straight to its end
 * value.
 */
package com.pelbenix.messenger.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular check box whose ring fills with a tick, animated when its state changes.
 */
public class AnimCheckBox extends View {

    /**
     * Changes before any animation starts, so it reports the new state while the drawing is still
     * catching up.
     */
    public boolean checked;
    /**
     * 0 means empty; 1 means fully filled with an opaque tick.
     */
    private float fraction;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();

    public AnimCheckBox(Context context) {
        this(context, null);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(0xff2196f3);
        circlePaint.setColor(0xff2196f3);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeWidth(2 * density);
        tickPaint.setColor(0xffffffff);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        // The ring and the tick share one width.
        tickPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setChecked(boolean checked) {
        // Animates by default.
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        if (animate) {
            // Starting from the current fraction lets a toggle in the middle of an animation turn
            // back smoothly instead of jumping.
            ValueAnimator animator = ValueAnimator.ofFloat(fraction, checked ? 1f : 0f);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            fraction = checked ? 1f : 0f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by half the stroke, so the ring's outer edge stays inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokePaint.getStrokeWidth() / 2f;
        canvas.drawCircle(cx, cy, radius, strokePaint);
        if (fraction > 0f) {
            // Example: fraction 0.5 fills half the radius and draws the tick at alpha 127.
            canvas.drawCircle(cx, cy, radius * fraction, circlePaint);
            tickPath.reset();
            // The tick points are fractions of the radius, so the tick scales with the view.
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            tickPaint.setAlpha((int) (255 * fraction));
            canvas.drawPath(tickPath, tickPaint);
        }
    }
}
