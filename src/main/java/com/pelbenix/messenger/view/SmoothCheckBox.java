/*
 * Draws a check box as a gray ring, a green disc and a white tick, all sized from the view's
 * smaller side. fraction, from 0 to 1, sets how far the disc has grown and how opaque the tick is.
 * setChecked moves fraction with a 300 ms animator or sets it at once. A click toggles the box
 * through setChecked, which also reports the new state to the listener.
 */
package com.pelbenix.messenger.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CheckedChangeListener;

/**
 * Round check box that fills and draws its tick with a short animation when it is checked.
 */
public class SmoothCheckBox extends View implements View.OnClickListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private boolean checked;
    private float fraction;
    private CheckedChangeListener listener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setColor(0xff4caf50);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(0xffdfdfdf);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeWidth(2.5f * density);
        tickPaint.setColor(0xffffffff);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks always animate.
        setChecked(!checked, true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked, boolean animate) {
        if (this.checked == checked) {
            // Setting the current value changes nothing and does not notify the listener.
            return;
        }
        this.checked = checked;
        if (animate) {
            // Starts from the present fraction, so reversing mid-animation continues from where
            // the disc is instead of jumping.
            ValueAnimator animator = ValueAnimator.ofFloat(fraction, checked ? 1f : 0f);
            animator.setDuration(300);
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
        if (listener != null) {
            // Called at once, before any animation finishes.
            listener.onCheckedChanged(checked);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Pulling the radius in by the stroke width keeps the ring inside the view: a 40 px square
        // at density 2.0 has a 4 px stroke and radius 16.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokePaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, strokePaint);
        // At fraction 0, only the empty ring is drawn.
        if (fraction > 0f) {
            // The disc grows from the center: at fraction 0.5 with radius 16 it has radius 8.
            canvas.drawCircle(cx, cy, radius * fraction, fillPaint);
            tickPath.reset();
            // The tick's corners are set as fractions of the radius, so the tick scales with the
            // view.
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            // The tick fades in with the disc: fraction 0.5 gives alpha 127.
            tickPaint.setAlpha((int) (255 * fraction));
            canvas.drawPath(tickPath, tickPaint);
        }
    }
}
