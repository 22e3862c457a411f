/*
 * A subclass of EmojiTextViewFixed that measures its width against a width fixed at construction
 * rather than the parent's offer. Measuring the height is left to the parent's spec.
 */
package com.pelbenix.messenger.demo.Cell.CustomView;

import android.content.Context;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewFixed;

public class CustomeEmojiTextViewFixed extends EmojiTextViewFixed {
    private int width;

    public CustomeEmojiTextViewFixed(Context context, int width) {
        super(context);
        this.width = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int set_width = widthMeasureSpec;


        new StringBuilder().append("CustomTextView onMeasure() width=").append(width);
        // The parent's width size is discarded, and only its mode picks AT_MOST (for AT_MOST or
        // UNSPECIFIED) or EXACTLY around width; e.g. EXACTLY 200 with width 350 becomes EXACTLY
        // 350.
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
