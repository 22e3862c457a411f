/*
 * A Fresco SimpleDraweeView that measures itself from a width and height given at construction,
 * ignoring the sizes the parent offers. Only the mode of the parent's width spec is read, and it
 * decides whether both dimensions are passed on as AT_MOST or EXACTLY.
 */
package com.pelbenix.messenger.demo.Cell.CustomView;

import android.content.Context;
import android.graphics.Canvas;

import com.facebook.drawee.view.SimpleDraweeView;

public class CustomImageView extends SimpleDraweeView {

    private int width;
    private int height;
    private int minWidth;
    private int maxWidth;
    private int placeholderWidth = 50, placeholderHeight = 80;

    /**
     * width and height are pixel sizes used on every measure pass, and nothing changes them after
     * construction.
     */
    public CustomImageView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int set_width = widthMeasureSpec;
        int set_height = heightMeasureSpec;
        new StringBuilder().append("CustomImageView onMeasure() maxWidth=").append(maxWidth).append("  minWidth=").append(minWidth).append("  width=").append(width);

        // The parent's width size is dropped: UNSPECIFIED and AT_MOST both become AT_MOST width by
        // height, and EXACTLY becomes EXACTLY width by height. The height spec's own mode is never
        // consulted; e.g. a parent offering AT_MOST 400 to a 600x300 view yields AT_MOST 600 and
        // AT_MOST 300, so the view can ask for more than its parent offered.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                set_width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                set_height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                break;
            case MeasureSpec.UNSPECIFIED:
                set_width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                set_height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                break;
            case MeasureSpec.EXACTLY:
                set_width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                set_height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                break;
        }

        super.onMeasure(set_width, set_height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        new StringBuilder().append("CustomImageView onLayout() width=").append(getWidth()).append("  height=").append(getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        new StringBuilder().append("onDraw onLayout() width=").append(canvas.getWidth()).append("  height=").append(canvas.getHeight());

    }
}
