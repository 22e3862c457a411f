/*
 * A FrameLayout that draws a rectangular outline over its children and can fade it out. start
 * records the start time and posts animationRunnable, which every 16 ms lowers outlineAlpha along
 * an ease-out curve and invalidates, so dispatchDraw repaints the outline at the new alpha. After
 * 500 ms the alpha is 0 and stop clears the running flag. The outline colour is taken from
 * JazzyViewPager.outlineColor on each draw.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.pelbenix.messenger.R;

import unnamed.AppUtils;

public class OutlineContainer extends FrameLayout implements Animatable {

    private boolean running;
    private Paint outlinePaint;
    /**
     * It starts at 1, so the outline is fully opaque until a fade runs. setOutlineAlpha does not
     * invalidate, so a new value shows on the next draw.
     */
    float outlineAlpha;
    /**
     * This is the animation clock time of the last start, in milliseconds.
     */
    long startTime;
    final Interpolator interpolator;
    final Runnable animationRunnable;

    public OutlineContainer(Context context) {
        super(context);
        this.running = false;
        this.outlineAlpha = 1.0f;
        // Cubic ease-out, (n - 1)^3 + 1: it maps 0 to 0 and 1 to 1, changing fast at first and
        // then slowing.
        this.interpolator = new Interpolator(){

            @Override
            public final float getInterpolation(final float n) {
                return (n - 1.0f) * (n - 1.0f) * (n - 1.0f) + 1.0f;
            }
        };
        this.animationRunnable = new Runnable(){
            @Override
            public final void run() {
                final long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
                // At or after 500 ms the outline is set fully transparent and the animation ends.
                if (elapsed >= 500L) {
                    OutlineContainer.this.outlineAlpha = 0.0f;
                    invalidate();
                    stop();
                }
                else {
                    // The input runs from 1 down to 0 as time passes. Example: 250 ms elapsed
                    // gives input 0.5, then -0.125 + 1 = 0.875, which is drawn as alpha 223.
                    OutlineContainer.this.outlineAlpha = OutlineContainer.this.interpolator.getInterpolation(1.0f - elapsed / 500.0f);
                    invalidate();
                    // The delay is about one frame at 60 fps; the runnable reposts itself until
                    // the 500 ms mark.
                    postDelayed(OutlineContainer.this.animationRunnable, 16L);
                }
            }
        };
        this.initPaint();
    }

    /**
     * This does the same setup as the one-argument constructor; each constructor builds its own
     * interpolator and runnable because both fields are final.
     */
    public OutlineContainer(Context context, AttributeSet set) {
        super(context, set);
        this.running = false;
        this.outlineAlpha = 1.0f;
        this.interpolator = new Interpolator(){

            @Override
            public final float getInterpolation(final float n) {
                return (n - 1.0f) * (n - 1.0f) * (n - 1.0f) + 1.0f;
            }
        };
        this.animationRunnable = new Runnable(){
            @Override
            public final void run() {
                final long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
                if (elapsed >= 500L) {
                    OutlineContainer.this.outlineAlpha = 0.0f;
                    invalidate();
                    stop();
                }
                else {
                    OutlineContainer.this.outlineAlpha = OutlineContainer.this.interpolator.getInterpolation(1.0f - elapsed / 500.0f);
                    invalidate();
                    postDelayed(OutlineContainer.this.animationRunnable, 16L);
                }
            }
        };
        this.initPaint();
    }

    public OutlineContainer(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.running = false;
        this.outlineAlpha = 1.0f;
        this.interpolator = new Interpolator(){

            @Override
            public final float getInterpolation(final float n) {
                return (n - 1.0f) * (n - 1.0f) * (n - 1.0f) + 1.0f;
            }
        };
        this.animationRunnable = new Runnable(){
            @Override
            public final void run() {
                final long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
                if (elapsed >= 500L) {
                    OutlineContainer.this.outlineAlpha = 0.0f;
                    invalidate();
                    stop();
                }
                else {
                    OutlineContainer.this.outlineAlpha = OutlineContainer.this.interpolator.getInterpolation(1.0f - elapsed / 500.0f);
                    invalidate();
                    postDelayed(OutlineContainer.this.animationRunnable, 16L);
                }
            }
        };
        this.initPaint();
    }

    private void initPaint() {
        this.outlinePaint = new Paint();
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setStrokeWidth(AppUtils.dp(2.0f));
        this.outlinePaint.setColor(AppUtils.getColor(R.color.tab_selected_text_color_default));
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        // Children are padded 10 dp in, clear of the outline drawn 5 dp from the edges.
        final int padding = AppUtils.dp(10.0f);
        this.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // The children are drawn first, so the outline lies over them.
        super.dispatchDraw(canvas);
        final int n = AppUtils.dp(5.0f);
        if (outlinePaint.getColor() != JazzyViewPager.outlineColor) {
            outlinePaint.setColor(JazzyViewPager.outlineColor);
        }
        // The alpha is set after the colour because setColor also replaces the paint's alpha; 1.0
        // maps to 255 and 0 to 0.
        outlinePaint.setAlpha((int)(outlineAlpha * 255.0f));
        canvas.drawRect(new Rect(n, n, this.getMeasuredWidth() - n, this.getMeasuredHeight() - n), outlinePaint);
    }

    public void setOutlineAlpha(final float outlineAlpha) {
        this.outlineAlpha = outlineAlpha;
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void start() {
        // A second start while running is ignored, so the start time is kept and no extra runnable
        // is posted.
        if (this.running) {
            return;
        }
        this.running = true;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.post(animationRunnable);
    }

    @Override
    public void stop() {
        if (!this.running) {
            return;
        }
        this.running = false;
    }
}
