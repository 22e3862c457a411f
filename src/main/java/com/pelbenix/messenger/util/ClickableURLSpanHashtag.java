/*
 * Keeps the parent's link styling and stored text, but a tap posts nothing.
 */
package com.pelbenix.messenger.util;

import android.content.Context;
import android.view.View;

/**
 * Hashtag (#tag) in a message text, shown as a link; the tag itself is read through getText().
 */
public class ClickableURLSpanHashtag extends ClickableURLSpan {

    public ClickableURLSpanHashtag(Context context, String text) {
        super(context, text);
    }

    @Override
    public void onClick(View widget) {
        // A hashtag is no address: the tap only marks the tag (the movement method selects it).
    }
}
