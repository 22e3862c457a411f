/*
 * Renders a link without an underline. A tap wraps the trimmed link text in a Bio and posts it
 * through SmsApp.getClientConfig().
 */
package com.pelbenix.messenger.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.Bio;

/**
 * Link to the server in a message text: a tap hands the link to the screen showing it, which
 * opens the user, group or channel it names.
 */
public class ClickableURLSpan extends ClickableSpan {

    protected final Context context;
    protected final String text;

    public ClickableURLSpan(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void onClick(View widget) {
        // Surrounding whitespace is trimmed before the text is posted; the stored text keeps it.
        SmsApp.getClientConfig().post(new Bio(text.trim()));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // super sets the link color and underline, and the underline is then turned off again.
        ds.setUnderlineText(false);
    }
}
