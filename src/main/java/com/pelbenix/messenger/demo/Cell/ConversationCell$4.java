/*
 * Click listener that, like ConversationCell$1, reports a click to the cell's action listener as a
 * conversation click.
 */
package com.pelbenix.messenger.demo.Cell;

import android.view.View;

final class ConversationCell$4 implements View.OnClickListener {
    final ConversationCell cell;

    ConversationCell$4(ConversationCell conversationCell) {
        this.cell = conversationCell;
    }

    @Override
    public final void onClick(View view) {
        this.cell.actionListener.onConversationClick(this.cell);
    }
}
