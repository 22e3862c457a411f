package com.pelbenix.messenger.util.fresco;

import android.content.Context;
import android.view.View;

import com.pelbenix.messenger.util.ClickableURLSpan;

/**
 * Bot command (/command) in a message text, shown as a link; the command is read through getText().
 */
public class ClickableURLSpanCommand extends ClickableURLSpan {

    public ClickableURLSpanCommand(Context context, String text) {
        super(context, text);
    }

    @Override
    public void onClick(View widget) {
        // A command is no address: the tap only marks the command (the movement method selects it).
    }
}
