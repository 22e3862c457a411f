/*
 * Long-click listener that reports a long press on a ConversationCell to its action listener.
 */
package com.pelbenix.messenger.demo.Cell;

import android.view.View;

public final class ConversationCell$2 implements View.OnLongClickListener {
    final ConversationCell cell;

    public ConversationCell$2(ConversationCell conversationCell) {
        this.cell = conversationCell;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.cell.actionListener.onConversationLongClick(this.cell);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
