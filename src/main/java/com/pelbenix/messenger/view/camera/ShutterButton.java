/*
 * Draws a ring with a disc inside, both sized from the view's smaller side, and scales the disc
 * with touches: down shrinks it to 0.85, and up or cancel restores it. Lifting the finger over the
 * view calls shutterReleased on the delegate, and a cancel while RECORDING calls shutterCancel.
 * setState changes the disc color and resets its scale.
 */
package com.pelbenix.messenger.view.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ShutterButtonDelegate;
import unnamed.ShutterButtonState;

/**
 * Round shutter button of the camera screen: a white ring with a disc that shrinks while pressed
 * and turns red while recording.
 */
public class ShutterButton extends View {

    private ShutterButtonDelegate delegate;
    private ShutterButtonState state = ShutterButtonState.DEFAULT;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Multiplier on the disc radius: 1 at rest and 0.85 while pressed. The animators write it and
     * onDraw reads it.
     */
    private float scale = 1f;

    public ShutterButton(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xffffffff);
        discPaint.setColor(0xffffffff);
    }

    public void setDelegate(ShutterButtonDelegate delegate) {
        this.delegate = delegate;
    }

    public ShutterButtonState getState() {
        return state;
    }

    public void setState(ShutterButtonState state, boolean animated) {
        this.state = state;
        discPaint.setColor(state == ShutterButtonState.RECORDING ? 0xffcd4b3e : 0xffffffff);
        animateScale(1f, animated);
    }

    /**
     * The animator starts from the current scale, so a release in the middle of the shrink grows
     * back from where the disc is.
     */
    private void animateScale(float to, boolean animated) {
        if (!animated) {
            scale = to;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(scale, to);
        animator.setDuration(120);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 72 px view with a 3 px stroke gives a ring radius of 33, a resting disc of
        // 26.4 and a pressed disc near 22.4.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, ringPaint);
        canvas.drawCircle(cx, cy, radius * 0.8f * scale, discPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animateScale(0.85f, true);
                // Returning true claims the gesture, so the later UP or CANCEL reaches this view.
                return true;
            case MotionEvent.ACTION_UP:
                animateScale(1f, true);
                // The coordinates are relative to the view, so a drag off the button restores the
                // disc but reports nothing.
                if (x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight() && delegate != null) {
                    delegate.shutterReleased();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                animateScale(1f, true);
                // Outside recording, a cancel only restores the disc.
                if (state == ShutterButtonState.RECORDING && delegate != null) {
                    delegate.shutterCancel();
                }
                return true;
            default:
                return true;
        }
    }
}
