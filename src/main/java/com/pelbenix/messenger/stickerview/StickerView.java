/*
 * Draws stickers over the image and edits the selected one with touch. A tap finds the topmost
 * sticker under the finger, selects it and moves it to the front. One finger then translates it,
 * while two fingers scale and rotate it about its center through its matrix. The last touch
 * position, finger distance and angle are stored between events. The select, deselect and custom
 * listeners fire when the selection changes, and the custom listener also fires when a gesture
 * that moved the sticker ends.
 */
package com.pelbenix.messenger.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.Sticker;

/**
 * Photo with stickers laid over it: a tap picks a sticker, one finger moves it, two fingers scale
 * and turn it; the picked sticker is framed.
 */
public class StickerView extends AppCompatImageView {

    /**
     * List order is drawing order: the last sticker is drawn on top and is also the first one
     * hit-tested.
     */
    public final List<Sticker> stickers = new ArrayList<>();
    /**
     * A null value means no sticker is selected.
     */
    public Sticker currentSticker;

    private Runnable customEventListener;
    private Runnable selectEventListener;
    private Runnable deselectEventListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;
    /**
     * This is set once any ACTION_MOVE reaches a selected sticker, so a plain tap does not fire
     * the custom listener on release.
     */
    private boolean moved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xffffffff);
    }

    /** Called when the picked sticker changes, so the tools can show its settings. */
    public void setCustomEventListener(Runnable listener) {
        customEventListener = listener;
    }

    public void setSelectEventListener(Runnable listener) {
        selectEventListener = listener;
    }

    public void setDeselectEventListener(Runnable listener) {
        deselectEventListener = listener;
    }

    /**
     * With a sticker, the select listener runs before the custom one. With null, only the deselect
     * listener runs.
     */
    private void select(Sticker sticker) {
        currentSticker = sticker;
        if (sticker != null) {
            if (selectEventListener != null) {
                selectEventListener.run();
            }
            if (customEventListener != null) {
                customEventListener.run();
            }
        } else if (deselectEventListener != null) {
            deselectEventListener.run();
        }
    }

    private Sticker findSticker(float x, float y) {
        // The search runs backwards so that, where stickers overlap, the one drawn on top wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).getMappedBounds().contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The frame is drawn only if the selected sticker is still in the list.
        if (currentSticker != null && stickers.contains(currentSticker)) {
            float[] p = currentSticker.getMappedPoints();
            // The corners are joined in the order 0, 1, 3, 2 and back to 0, which traces the
            // outline when the points come top-left, top-right, bottom-left, bottom-right.
            canvas.drawLine(p[0], p[1], p[2], p[3], framePaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], framePaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], framePaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                Sticker touched = findSticker(lastX, lastY);
                // Listeners run only when the selection actually changes. A tap on empty space
                // clears it.
                if (touched != currentSticker) {
                    select(touched);
                }
                if (touched != null) {
                    // The picked sticker comes to the front.
                    stickers.remove(touched);
                    stickers.add(touched);
                }
                invalidate();
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The reference distance and angle are taken only when the second finger lands.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker == null) {
                    return true;
                }
                if (event.getPointerCount() >= 2) {
                    float newDistance = distance(event);
                    float newAngle = angle(event);
                    PointF center = currentSticker.getMappedCenterPoint();
                    // The guard avoids dividing by zero when both fingers were on the same point.
                    // For example, fingers 100 px apart that move to 150 px apart scale the
                    // sticker by 1.5 about its mapped center.
                    if (lastDistance > 0) {
                        float scale = newDistance / lastDistance;
                        currentSticker.getMatrix().postScale(scale, scale, center.x, center.y);
                    }
                    // Only the change in finger angle since the last event is applied, so rotation
                    // accumulates step by step.
                    currentSticker.getMatrix().postRotate(newAngle - lastAngle, center.x, center.y);
                    lastDistance = newDistance;
                    lastAngle = newAngle;
                } else {
                    // Only the delta since the previous event is applied, and the stored position
                    // is then updated.
                    currentSticker.getMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                moved = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays takes over the move from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                return true;
            case MotionEvent.ACTION_UP:
                if (moved && currentSticker != null && customEventListener != null) {
                    customEventListener.run();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * This reads pointers 0 and 1, so it is called only when at least two are down.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The result is the angle of the line from pointer 1 to pointer 0, in degrees between -180 and
     * 180.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
