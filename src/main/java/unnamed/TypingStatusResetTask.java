/*
 * Runnable that clears a conversation cell's typing indicator. It cancels and drops the Handler
 * stored for the chat in ConversationAdapter2's map, then resets the item's typing text and state.
 * Finally it stops the typing view and redraws the last message text.
 */
package unnamed;

import android.os.Handler;

import com.pelbenix.messenger.demo.Cell.ConversationCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

public final class TypingStatusResetTask implements Runnable {
    final ConversationCell cell;
    
    private EmojiTextViewTyping typingView;
    private String chatId;

    private TypingStatusResetTask(ConversationCell cell, EmojiTextViewTyping typingView, String chatId) {
        this.cell = cell;

        this.typingView = typingView;
        this.chatId = chatId;
    }
    
    public TypingStatusResetTask(ConversationCell cell, EmojiTextViewTyping typingView, String chatId, byte x) {
        this(cell, typingView, chatId);
    }

    @Override
    public final void run() {
        // chatId must parse as an int. If it doesn't, parseInt throws NumberFormatException before
        // any state is reset.
        Handler h = (Handler) ConversationAdapter2.getHandlers().get(Integer.parseInt(chatId));
        if(h != null)
            h.removeCallbacksAndMessages(null);
        // The map entry is removed even when no handler was found.
        ConversationAdapter2.getHandlers().remove(Integer.parseInt(chatId));
        cell.item.typingText = null;
        cell.item.typingState = 0;
        typingView.stopTyping();
        // This runs after the typing fields are reset, so the cell shows the last message instead
        // of typing text.
        cell.setLastMessageText(cell.item);
    }
}
