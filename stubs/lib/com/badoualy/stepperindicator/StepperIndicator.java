/*
 * Stand-in for badoualy's StepperIndicator, which Maven Central does not serve: a view inflated from the payment
 * layouts that draws one circle per step of a ViewPager, joined by lines, filling the steps done and ringing the
 * current one, and follows the pager as its page changes.
 */
package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** Shows the steps of a ViewPager and which one is current. */
public class StepperIndicator extends View {

    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int stepCount = 1;
    private int currentStep;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentStep = Math.min(position, stepCount - 1);
            invalidate();
        }
    };

    public StepperIndicator(Context context) {
        this(context, null);
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        donePaint.setColor(Color.rgb(0x00, 0x96, 0x88));
        donePaint.setStrokeWidth(2 * density);
        todoPaint.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
        todoPaint.setStrokeWidth(2 * density);
    }

    /** Follows the pager; with lastPageIsStep false the pager's last page (a summary) gets no circle. */
    public void setViewPager(ViewPager pager, boolean lastPageIsStep) {
        int pages = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        stepCount = Math.max(1, lastPageIsStep ? pages : pages - 1);
        currentStep = Math.min(pager.getCurrentItem(), stepCount - 1);
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 8 * density;
        float left = getPaddingLeft() + radius + density;
        float right = getWidth() - getPaddingRight() - radius - density;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float gap = stepCount > 1 ? (right - left) / (stepCount - 1) : 0;
        for (int i = 0; i < stepCount; i++) {
            float cx = stepCount > 1 ? left + gap * i : getWidth() / 2f;
            if (i < stepCount - 1) {
                canvas.drawLine(cx + radius, cy, cx + gap - radius, cy, i < currentStep ? donePaint : todoPaint);
            }
            if (i < currentStep) {
                donePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius, donePaint);
            } else if (i == currentStep) {
                donePaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, radius, donePaint);
                donePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius / 2, donePaint);
            } else {
                todoPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, radius, todoPaint);
            }
        }
    }
}
