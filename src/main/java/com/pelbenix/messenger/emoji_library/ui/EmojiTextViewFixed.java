/*
 * A text view that parses emoji with EmojiCounter on every non-empty setText. When END ellipsizing
 * is set, it truncates the result to the display width minus toPx(175) rather than to its own
 * width. It registers with SmsApp.getClientConfig() when a parse reports a positive start, undoes
 * that on detach, and redraws on each EmojiEvent.
 */
package com.pelbenix.messenger.emoji_library.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelbenix.messenger.app.SmsApp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.EmojiCounter;
import unnamed.EmojiEvent;
import unnamed.LogDispatcher;
import unnamed.TextSpan;

/**
 * A widget that renders Emoji.
 */
public class EmojiTextViewFixed extends AppCompatTextView {

    private int emojiSize;
    private TextPaint paint;
    TextSpan layoutResult;

    public EmojiTextViewFixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EmojiTextViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojiTextViewFixed(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Uses the text size in effect after the superclass constructor has applied its
        // attributes, plus dp(3); later setTextSize calls do not update it.
        emojiSize = (int) getTextSize() + AppUtils.dp(3.0f);
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(emojiSize);
        this.setTypeface(SmsApp.regularTypeface);
        // Sets the text again now that paint exists, because setText calls made during the
        // superclass constructor skipped parsing while paint was null.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (paint != null && !TextUtils.isEmpty(text)) {
            layoutResult = EmojiCounter.parse(text, paint.getFontMetricsInt());
            if (layoutResult.start > 0 && !SmsApp.getClientConfig().isRegistered(this))
                SmsApp.getClientConfig().register(this);

            text = layoutResult.text;
        }
        // The width comes from the display, so truncation works before layout and does not depend
        // on the view's real width. It also runs when parsing was skipped.
        if (!TextUtils.isEmpty(text) && getEllipsize() == TextUtils.TruncateAt.END)
            text = TextUtils.ellipsize(text, getPaint(), AppUtils.displaySize.x - AppUtils.toPx(175.0f), TextUtils.TruncateAt.END);
        super.setText(text, type);
    }

    /**
     * Sets the size of Emoji's in pixels
     *
     * @param pixels the size of emoji
     */
    public void setEmojiSize(int pixels) {
        emojiSize = pixels;
        paint.setTextSize(emojiSize);
        // This goes through TextView.setText(CharSequence), which calls the overridden setText, so
        // the current text is parsed again with the new metrics.
        super.setText(getText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEevntMainThread(EmojiEvent event) {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (SmsApp.getClientConfig().isRegistered(this)) {
            LogDispatcher.log("EmojiLoaded", "detach");
            SmsApp.getClientConfig().unregister(this);
        }
        super.onDetachedFromWindow();
    }

}
