package com.pelbenix.messenger.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import unnamed.ApiConfig;

/**
 * Mention of a user (@name) in a message text: a tap opens that user's public link.
 */
public class ClickableURLSpanAtSign extends ClickableURLSpan {

    public ClickableURLSpanAtSign(Context context, String text) {
        super(context, text);
    }

    @Override
    public void onClick(View widget) {
        String name = text.startsWith("@") ? text.substring(1) : text;
        open(Uri.parse(String.valueOf(ApiConfig.linkBase) + name));
    }
}
