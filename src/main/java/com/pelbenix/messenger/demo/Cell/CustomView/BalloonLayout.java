/*
 * A LinearLayout whose width is capped at 90% of the display width, and at a further dp(20) less
 * when it is built as edited. onMeasure rewrites the parent's width spec so that LinearLayout
 * measures its children against that cap. Errors during measuring and layout are logged instead of
 * thrown.
 */
package com.pelbenix.messenger.demo.Cell.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import unnamed.AppUtils;
import unnamed.ErrorLogger;

public class BalloonLayout extends LinearLayout {
    private float widthRatio = 0.9f;
    private int maxWidth;

    public BalloonLayout(@NonNull Context context, boolean edited) {
        super(context);
        // Computed once, from the display width at construction time, so it does not follow later
        // changes to the display size; e.g. a 1080-pixel display gives round(1080 * 0.9) = 972.
        maxWidth = Math.round(AppUtils.displaySize.x * widthRatio);
        if (edited)
            maxWidth -= AppUtils.dp(20.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int sizeI = MeasureSpec.getSize(widthMeasureSpec);
            int modeI = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpec;
            // AT_MOST and EXACTLY keep their mode but have their size cut to maxWidth, and
            // UNSPECIFIED becomes AT_MOST maxWidth; e.g. with maxWidth 972, AT_MOST 1000 becomes
            // AT_MOST 972 and AT_MOST 800 stays 800.
            switch (modeI) {
                case MeasureSpec.AT_MOST -> widthSpec = MeasureSpec.makeMeasureSpec(Math.min(sizeI, maxWidth), MeasureSpec.AT_MOST);
                case MeasureSpec.UNSPECIFIED -> widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
                case MeasureSpec.EXACTLY -> widthSpec = MeasureSpec.makeMeasureSpec(Math.min(sizeI, maxWidth), MeasureSpec.EXACTLY);
                default -> widthSpec = widthMeasureSpec;
            }
            super.onMeasure(widthSpec, heightMeasureSpec);
        } catch (Exception e) {
            // Any exception during measuring is only logged, and the layout takes its minimum size
            // (a measure that sets none ends in an IllegalStateException from View.measure).
            ErrorLogger.logError(e);
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
