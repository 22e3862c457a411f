/*
 * An emoji-parsing text view that can reveal a string one character at a time. startTyping builds
 * typingText and posts TypingRunnable on SmsApp.mainHandler, and each tick calls setText with a
 * longer prefix. Once the whole text has been shown, the runnable keeps cycling over the last few
 * characters at 250 ms until stopTyping removes it. setText parses emoji, registers with
 * SmsApp.getClientConfig() when needed, and ellipsizes to the view's inner width once the view has
 * been laid out.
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
 * A widget that renders Emoji and can show text with a typing animation.
 */
public class EmojiTextViewTyping extends AppCompatTextView {
    /**
     * Pixel size for paint, which supplies font metrics to EmojiCounter.parse.
     */
    private int textSize;
    private TextPaint paint;
    TextSpan layoutResult;

    public EmojiTextViewTyping(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EmojiTextViewTyping(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojiTextViewTyping(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        textSize = (int)getTextSize() + AppUtils.dp(3.0f);
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        this.setTypeface(SmsApp.regularTypeface);
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
         if (!TextUtils.isEmpty(text) && paint != null) {
             layoutResult = EmojiCounter.parse(text, paint.getFontMetricsInt());
             // setText runs on every tick, so the isRegistered check keeps registration to a
             // single time.
             if (layoutResult.start > 0 && !SmsApp.getClientConfig().isRegistered(this)) {
                 StringBuilder logEmoji = new StringBuilder();
                 logEmoji.append("attach  ").append((Object) getText());

                 SmsApp.getClientConfig().register(this);
             }
             text = layoutResult.text;
         }
         // Skipped while the width is 0, that is, before the first layout; e.g. a width of 500
         // with 16 pixels of padding on each side truncates to 468 pixels.
         if (!TextUtils.isEmpty(text) && getWidth() != 0 && getEllipsize() == TextUtils.TruncateAt.END)
             text = TextUtils.ellipsize(text, getPaint(), getWidth() - getPaddingRight() - getPaddingLeft(), TextUtils.TruncateAt.END);
         super.setText(text, type);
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

    /**
     * Delay between ticks in milliseconds. TypingRunnable lowers it to 250 after the first full
     * pass and startTyping does not restore it, so later runs keep 250 unless setCharacterDelay is
     * called.
     */
    long characterDelay = 500L;
    String typingText;
    int typingIndex;
    /**
     * Created once per view and reused, so removeCallbacks in stopTyping and startTyping finds the
     * pending tick.
     */
    Runnable typingRunnable = new TypingRunnable(this);
    public void stopTyping() {
        // Only cancels the pending tick; the text shown so far stays on screen.
        SmsApp.mainHandler.removeCallbacks(this.typingRunnable);
    }

    public void setCharacterDelay(long millis) {
        this.characterDelay = millis;
    }

    public final void startTyping(String username, boolean isGroup, String text) {
        // A Unicode direction character is put in front: U+200F (right-to-left mark) by default,
        // or U+202A (left-to-right embedding) when SmsApp.isConnected is true.
        String dir = "\u200f";
        if (SmsApp.isConnected) {
            dir = "\u202a";
        }

        typingText = "";
        if (isGroup) {
            this.typingText = username + " " + text;
            // Group typing starts near the end. The index is taken from the length before the
            // direction character is added, so for a 12-character joined string the first tick
            // shows 8 of the 13 characters.
            this.typingIndex = typingText.length() - 4;
        } else {
            this.typingText = text;
            this.typingIndex = 0;
        }
        typingText = dir + typingText;
        setText("");
        // Removing before posting leaves exactly one pending tick, even if typing was already
        // running.
        SmsApp.mainHandler.removeCallbacks(this.typingRunnable);
        SmsApp.mainHandler.postDelayed(this.typingRunnable, characterDelay);
    }

}
