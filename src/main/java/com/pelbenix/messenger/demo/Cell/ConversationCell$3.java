/*
 * Long-click listener that reports a long press as an avatar click to the ConversationCell's
 * action listener and consumes the event.
 */
package com.pelbenix.messenger.demo.Cell;

import android.view.View;

final class ConversationCell$3 implements View.OnLongClickListener {
    final ConversationCell cell;

    ConversationCell$3(ConversationCell conversationCell) {
        this.cell = conversationCell;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.cell.actionListener.onConversationAvatarClick(this.cell);
        return true;
    }
}
