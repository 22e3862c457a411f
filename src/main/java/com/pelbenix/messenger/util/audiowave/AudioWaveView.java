/*
 * Draws a byte array as a row of centred, rounded bars and lets a drag seek along it.
 * setScaledData stores the heights and starts a 0-to-1 expansion that grows every bar. onDraw
 * samples the data down to the bars that fit and paints those left of the progress point with the
 * opaque paint. Touches are handled only once a ProgressListener is set; they move the progress
 * and report it to that listener.
 */
package com.pelbenix.messenger.util.audiowave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ProgressListener;

/**
 * Waveform of a voice message drawn as rounded bars; the played part is opaque, the rest faded.
 * Progress runs from 0 to 100 and a drag on the wave seeks.
 */
public class AudioWaveView extends View {

    /**
     * Never null: setScaledData replaces null with an empty array, and then onDraw draws nothing.
     */
    private byte[] scaledData = new byte[0];
    private int chunkWidth = 4;
    /**
     * Zero or less lets the bars use the whole inner height.
     */
    private int chunkHeight;
    private int chunkRadius = 2;
    private int chunkSpacing = 2;
    private int minChunkHeight = 2;
    private boolean expansionAnimated = true;
    /**
     * Multiplier from 0 to 1 on every bar height, driven by the expansion animation.
     */
    private float expansion = 1f;
    private float progress;
    private ProgressListener listener;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWaveColor(0xff2196f3);
    }

    public void setChunkWidth(int width) {
        chunkWidth = width;
        invalidate();
    }

    public void setChunkHeight(int height) {
        chunkHeight = height;
        invalidate();
    }

    public void setChunkRadius(int radius) {
        chunkRadius = radius;
        invalidate();
    }

    public void setChunkSpacing(int spacing) {
        chunkSpacing = spacing;
        invalidate();
    }

    public void setMinChunkHeight(int height) {
        minChunkHeight = height;
        invalidate();
    }

    public void setWaveColor(int color) {
        playedPaint.setColor(color);
        wavePaint.setColor(color);
        // The unplayed paint keeps the colour at 40 percent opacity: round(255 * 0.4) = 102.
        wavePaint.setAlpha(Math.round(0xff * 0.4f));
        invalidate();
    }

    public void setExpansionAnimated(boolean animated) {
        expansionAnimated = animated;
    }

    public void setOnProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..100, so a drag past either edge sticks to that end.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    /** Bar heights, one byte each (0 to 127 full height). */
    public void setScaledData(byte[] data) {
        scaledData = data != null ? data : new byte[0];
        // Each call starts a fresh 400 ms animation, so the bars grow from zero (held at
        // minChunkHeight) to full height.
        if (expansionAnimated) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    expansion = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            expansion = 1f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int maxHeight = chunkHeight > 0 ? Math.min(chunkHeight, height) : height;
        int step = chunkWidth + chunkSpacing;
        // Bars that fit are the inner width divided by bar plus gap, with step kept at least 1 so
        // it never divides by zero. Example: 100 samples, 60 px inner width and step 6 give 10
        // bars.
        int count = Math.min(scaledData.length, (getWidth() - getPaddingLeft() - getPaddingRight()) / Math.max(1, step));
        if (count == 0) {
            return;
        }
        float centerY = getPaddingTop() + height / 2f;
        // X where the played part ends. With 10 bars of step 6 and progress 50, playedX is 30 px
        // past the left padding, so bars 0 to 4 use the opaque paint.
        float playedX = getPaddingLeft() + count * step * progress / 100f;
        for (int i = 0; i < count; i++) {
            // The data is spread over the bars that fit in the width.
            int value = Math.abs((int) scaledData[i * scaledData.length / count]);
            // Negative bytes count by their size, and -128 becomes 128, which is capped at 127.
            // Example: value 64 with maxHeight 40 gives about 20 px, never less than
            // minChunkHeight.
            float barHeight = Math.max(minChunkHeight, maxHeight * Math.min(127, value) / 127f * expansion);
            float left = getPaddingLeft() + i * step;
            rect.set(left, centerY - barHeight / 2f, left + chunkWidth, centerY + barHeight / 2f);
            canvas.drawRoundRect(rect, chunkRadius, chunkRadius, left < playedX ? playedPaint : wavePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over a drag that started on the wave.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Down falls through to here, so the first touch seeks too. Example: inner width
                // 200 and a finger 50 px inside the padding give progress 25.
                setProgress((event.getX() - getPaddingLeft()) * 100f / width);
                listener.onProgressChanged(progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both call onFinished, without passing a final progress value.
                listener.onFinished();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
