/*
 * An EmojiTextView whose width is measured against a width fixed at construction instead of the
 * parent's offer. The height spec is passed through untouched, so the text wraps to that width.
 */
package com.pelbenix.messenger.demo.Cell.CustomView;

import android.content.Context;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

public class CustomTextView extends EmojiTextView {
    private int width;

    public CustomTextView(Context context, int width) {
        super(context);
        this.width = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int set_width = widthMeasureSpec;


        new StringBuilder().append("CustomTextView onMeasure() width=").append(width);
        // AT_MOST and UNSPECIFIED both become AT_MOST width, and EXACTLY becomes EXACTLY width;
        // e.g. a parent's AT_MOST 300 with width 500 is measured against 500.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                set_width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                break;
            case MeasureSpec.UNSPECIFIED:
                set_width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                break;
            case MeasureSpec.EXACTLY:
                set_width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                break;
        }

        super.onMeasure(set_width, heightMeasureSpec);
    }
}
