/*
 * An emoji-parsing text view sized from the message text size. Every non-empty setText is parsed
 * with EmojiCounter, and with END ellipsizing the result is truncated to the view's inner width
 * once the view has been laid out; no link spans are added. It registers with
 * SmsApp.getClientConfig() after a parse with a positive start, unregisters on detach, and redraws
 * on each EmojiEvent.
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
public class EmojiTextViewUnparsed extends AppCompatTextView {

    private int emojiSize;
    private TextPaint paint;
    TextSpan layoutResult;

    public EmojiTextViewUnparsed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EmojiTextViewUnparsed(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojiTextViewUnparsed(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Uses SmsApp.messageTextSize converted to pixels plus dp(5), not this view's own text
        // size.
        emojiSize = AppUtils.toPx(SmsApp.messageTextSize) + AppUtils.dp(5.0f);
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(emojiSize);
        this.setTypeface(SmsApp.regularTypeface);
        // Sets the text again because setText calls from the superclass constructor ran while
        // paint was null and skipped parsing.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text) && paint != null) {
            layoutResult = EmojiCounter.parse(text, paint.getFontMetricsInt());
            if (layoutResult.start > 0 && !SmsApp.getClientConfig().isRegistered(this)) {
                SmsApp.getClientConfig().register(this);
            }
            text = layoutResult.text;
        }
        // Nothing is truncated before the first layout (width 0); after that, the available width
        // is the view's width minus both paddings.
        if (!TextUtils.isEmpty(text) && getWidth() != 0 && getEllipsize() == TextUtils.TruncateAt.END)
            text = TextUtils.ellipsize(text, getPaint(), getWidth() - getPaddingRight() - getPaddingLeft(), TextUtils.TruncateAt.END);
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
        // TextView.setText(CharSequence) forwards to the overridden setText, so the text is parsed
        // again with the new metrics.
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
