/*
 * Click listener that reports a click on a ConversationCell to the cell's action listener as a
 * conversation click.
 */
package com.pelbenix.messenger.demo.Cell;

import android.view.View;

public final class ConversationCell$1 implements View.OnClickListener {
    final ConversationCell cell;

    public ConversationCell$1(ConversationCell conversationCell) {
        this.cell = conversationCell;
    }

    @Override
    public final void onClick(View view) {
        this.cell.actionListener.onConversationClick(this.cell);
    }
}
