/*
 * Reuses the parent's look and changes only the tap: the name is posted as a Nickname instead of a
 * Bio.
 */
package com.pelbenix.messenger.util;

import android.content.Context;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.Nickname;

/**
 * Mention of a public name (@name) in a message text: a tap hands the name to the screen showing
 * it, which opens that user, group or channel.
 */
public class ClickableURLSpanAtSign extends ClickableURLSpan {

    public ClickableURLSpanAtSign(Context context, String text) {
        super(context, text);
    }

    @Override
    public void onClick(View widget) {
        // Exactly one leading @ is removed, so "@news" becomes "news" and "news" stays unchanged.
        // Unlike the parent, the text is not trimmed.
        String name = text.startsWith("@") ? text.substring(1) : text;
        SmsApp.getClientConfig().post(new Nickname(name));
    }
}
