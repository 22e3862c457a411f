/*
 * A text view that runs every non-empty text through emoji parsing and then adds clickable spans
 * for approved web links, @mentions, #hashtags and /commands before handing the text to TextView.
 * setText normalizes the text and parses it with EmojiCounter, then layers URL, mention, hashtag
 * and command spans onto successive SpannableStringBuilder copies. When any link or tag match is
 * found, it switches on ClickableSpanMovement. If a parse reports a positive start, the view
 * registers itself with SmsApp.getClientConfig(), which onDetachedFromWindow undoes.
 * setSingleEmoji and setEmojiSize reuse setText through TextView.setText(CharSequence), which
 * dispatches back to the override.
 */
package com.pelbenix.messenger.emoji_library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.util.ClickableURLSpan;
import com.pelbenix.messenger.util.ClickableURLSpanAtSign;
import com.pelbenix.messenger.util.ClickableURLSpanHashtag;
import com.pelbenix.messenger.util.fresco.ClickableURLSpanCommand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiConfig;
import unnamed.ClickableSpanMovement;
import unnamed.EmojiCounter;
import unnamed.EmojiEvent;
import unnamed.LogDispatcher;
import unnamed.AppUtils;
import unnamed.TextSpan;

/**
 * A widget that renders Emoji.
 */
public class EmojiTextView extends AppCompatTextView {

    /**
     * Pixel size for paint; it starts at the message text size plus dp(5).
     */
    private int emojiSize;
    /**
     * Used only to supply font metrics to EmojiCounter.parse; the view's own text size is
     * separate.
     */
    private TextPaint paint;
    /**
     * Result of the latest parse; its start decides registration, and its text is the base of the
     * spanned output.
     */
    TextSpan layoutResult;
    /**
     * When true, the next setText skips parsing and linking, and the else branch clears the flag
     * again.
     */
    boolean singleEmoji = false;

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojiTextView(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs after the superclass constructor, and any setText made by that constructor ran while
     * paint was still null, so it passed the text through unparsed; that is why the current text
     * is set again here.
     */
    private void initView() {
        emojiSize = AppUtils.toPx(SmsApp.messageTextSize) + AppUtils.dp(5.0f);
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(emojiSize);
        this.setTypeface(SmsApp.regularTypeface);
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        LogDispatcher.log("start_emoji", String.valueOf(AppUtils.now()));
        if (!TextUtils.isEmpty(text) && !singleEmoji && paint != null) {
            String normalized = AppUtils.normalize(text.toString());
            layoutResult = EmojiCounter.parse(normalized, paint.getFontMetricsInt());
            // A positive start registers the view, and the isRegistered check stops repeated
            // setText calls from registering it twice.
            if (layoutResult.start > 0 && !SmsApp.getClientConfig().isRegistered(this)) {
                SmsApp.getClientConfig().register(this);
            }
            CharSequence word = layoutResult.text;
            SpannableStringBuilder activeLinks = new SpannableStringBuilder(word);
            boolean linkExist = false;
            boolean hasLinks = false;
            Matcher m = Patterns.WEB_URL.matcher(word.toString().toLowerCase());
            while (m.find()) {
                int start = m.start();
                if (start > 0 && word.charAt(start - 1) == '@') continue;
                int end = Math.min(m.end(), word.length());
                String newWord = word.subSequence(start, end).toString();

                for (String s : ApiConfig.domains) {
                    LogDispatcher.log("domain", "(.*\\.+" + s + "((\\/.*)|(:[0-9]*\\/?.*))?)");
                    boolean matches = newWord.toLowerCase().trim().matches("(.*\\.+" + s + "((\\/.*)|(:[0-9]*\\/?.*))?)");
                    if (newWord.length() > s.length()+2 && matches) {
                        LogDispatcher.log("ACCEPTED_domain", "(.*\\.+" + s + "((\\/.*)|(:[0-9]*\\/?.*))?)");
                        activeLinks.setSpan(new ClickableURLSpan(SmsApp.appContext, newWord), start, end, 0);
                        hasLinks = true;
                        break;
                    }
                }
            }

            // keyed by the end index of each match
            HashMap<Integer, String> mentions = new HashMap<>(), hashtags = new HashMap<>(), commands = new HashMap<>();
            // A mention is @ followed by word characters ([A-Za-z0-9_] by default in Java regex).
            // It is recorded only at the start of the text or after a newline, space, period,
            // comma or Arabic comma; e.g. in "hi @bob," the match runs from 3 to 7 and is stored
            // under key 7 as "@bob". linkExist is set for every match, whether recorded or not.
            Pattern pattern = Pattern.compile("@\\w+");
            Matcher matcher = pattern.matcher(activeLinks);
            while (matcher.find()) {
                int start = matcher.start();
                if (start > 0) {
                    char previousCharacter = activeLinks.charAt(start - 1);
                    if (previousCharacter == '\n' || previousCharacter == ' ' || previousCharacter == '.' || previousCharacter == ',' || previousCharacter == '\u060c')
                        mentions.put(matcher.end(), activeLinks.subSequence(start, matcher.end()).toString());
                } else
                    mentions.put(matcher.end(), activeLinks.subSequence(start, matcher.end()).toString());

                linkExist = true;
            }

            // Each stage copies the previous builder together with its spans, so the URL, mention
            // and hashtag spans build up.
            SpannableStringBuilder mentionsWord = new SpannableStringBuilder(activeLinks);
            Iterator<Map.Entry<Integer, String>> mentionsIterator = mentions.entrySet().iterator();
            // The loop bounded by size calls next once per entry. The span start is recovered as
            // the key minus the length of the stored text, and because keys are the end indices of
            // non-overlapping matches, two matches cannot share a key.
            for (int i = 0; i < mentions.size(); i++) {
                Map.Entry<Integer, String> mention = mentionsIterator.next();
                mentionsWord.setSpan(new ClickableURLSpanAtSign(SmsApp.appContext, mention.getValue()), mention.getKey() - mention.getValue().length(), mention.getKey(), 0);
            }

            SpannableStringBuilder hashtagWord = new SpannableStringBuilder(mentionsWord);
            // Hashtags follow the same boundary rule. They are matched on mentionsWord but spanned
            // onto hashtagWord, which holds the same characters.
            pattern = Pattern.compile("#\\w+");
            matcher = pattern.matcher(mentionsWord);
            while (matcher.find()) {
                int start = matcher.start();
                if (start > 0) {
                    char previousCharacter = mentionsWord.charAt(start - 1);
                    if (previousCharacter == '\n' || previousCharacter == ' ' || previousCharacter == '.' || previousCharacter == ',' || previousCharacter == '\u060c')
                        hashtags.put(matcher.end(), mentionsWord.subSequence(start, matcher.end()).toString());
                } else
                    hashtags.put(matcher.end(), mentionsWord.subSequence(start, matcher.end()).toString());

                linkExist = true;
            }

            Iterator<Map.Entry<Integer, String>> hashtagsIterator = hashtags.entrySet().iterator();
            for (int i = 0; i < hashtags.size(); i++) {
                Map.Entry<Integer, String> hashtag = hashtagsIterator.next();
                hashtagWord.setSpan(new ClickableURLSpanHashtag(SmsApp.appContext, hashtag.getValue()), hashtag.getKey() - hashtag.getValue().length(), hashtag.getKey(), 0);
            }

            // Commands are also matched on mentionsWord, and their spans go onto hashtagWord next
            // to the hashtag spans. Under the boundary rule, a slash inside a URL path such as
            // example.com/a is not recorded, because it follows a letter.
            pattern = Pattern.compile("/\\w+");
            matcher = pattern.matcher(mentionsWord);
            while (matcher.find()) {
                int start = matcher.start();
                if (start > 0) {
                    char previousCharacter = mentionsWord.charAt(start - 1);
                    if (previousCharacter == '\n' || previousCharacter == ' ' || previousCharacter == '.' || previousCharacter == ',' || previousCharacter == '\u060c')
                        commands.put(matcher.end(), mentionsWord.subSequence(start, matcher.end()).toString());
                } else
                    commands.put(matcher.end(), mentionsWord.subSequence(start, matcher.end()).toString());

                linkExist = true;
            }
            Iterator<Map.Entry<Integer, String>> commandIterator = commands.entrySet().iterator();
            for (int i = 0; i < commands.size(); i++) {
                Map.Entry<Integer, String> command = commandIterator.next();
                hashtagWord.setSpan(new ClickableURLSpanCommand(SmsApp.appContext, command.getValue()), command.getKey() - command.getValue().length(), command.getKey(), 0);
            }

            text = hashtagWord;
            // TextView's setMovementMethod turns clickable and long-clickable on, so they are
            // switched off after it. maxLines is lifted so the text can take any number of lines.
            if (linkExist||hasLinks) {
                // clicks on the spans are handled by the movement method
                setMovementMethod(ClickableSpanMovement.getInstance());
                setClickable(false);
                setLongClickable(false);
                setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            // Empty text, a null paint or a set singleEmoji flag all land here, and clearing the
            // flag means only one call is skipped.
            singleEmoji = false;
        }
        LogDispatcher.log("start_emoji", String.valueOf(AppUtils.now()));
        super.setText(text, type);
    }

    /**
     * This sets the flag, but setEmojiSize then refreshes the current text through setText, and
     * that refresh is the call that uses up the flag. The parsed text set on the next line
     * therefore goes through the full parse and link path, and its parse uses the metrics of the
     * view's own paint.
     */
    public void setSingleEmoji(CharSequence text) {
        singleEmoji = true;
        setEmojiSize(AppUtils.toPx(54.0f));
        setText(EmojiCounter.parse(text, getPaint().getFontMetricsInt()).text);
    }

    /**
     * Sets the size of Emoji's in pixels
     *
     * @param pixels called to set the size of emoji
     */
    public void setEmojiSize(int pixels) {
        // Only the metrics paint changes, not the view's text size. The refresh through
        // TextView.setText(CharSequence) reaches the overridden setText, so the text is parsed
        // again with the new metrics.
        emojiSize = pixels;
        paint.setTextSize(emojiSize);
        super.setText(getText());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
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
        // Undoes the registration made in setText, and the isRegistered check keeps a view that
        // never registered from calling unregister.
        if (SmsApp.getClientConfig().isRegistered(this)) {
            LogDispatcher.log("EmojiLoaded", "detach");
            SmsApp.getClientConfig().unregister(this);
        }
        super.onDetachedFromWindow();
    }

}
