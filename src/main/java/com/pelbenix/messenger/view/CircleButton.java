/*
 * Draws a round button: onDraw paints a circle in the theme's accent color and then lets the image
 * view draw its icon on top. drawableStateChanged asks for a redraw, so the pressed look follows
 * the touch state.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Round image button: a filled circle in the accent color with its icon in the middle; it darkens while pressed.
 */
public class CircleButton extends AppCompatImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
        TypedValue value = new TypedValue();
        // Used when the theme has no colorAccent or it does not resolve to a plain color value.
        int color = 0xff2196f3;
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            color = value.data;
        }
        circlePaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the shorter side: a 48 by 40 view gets radius 20, centered.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // While pressed, the circle is drawn at alpha 200 of 255.
        circlePaint.setAlpha(isPressed() ? 200 : 255);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressing changes only the drawable state, so without this the circle would keep its old
        // alpha.
        invalidate();
    }
}
