/*
 * Callbacks a conversation list cell raises for a tap, a long press and a tap on its avatar.
 */
package unnamed;

import com.pelbenix.messenger.demo.Cell.ConversationCell;

public interface ConversationCellListener {
    void onConversationClick(ConversationCell cell);

    void onConversationLongClick(ConversationCell cell);

    void onConversationAvatarClick(ConversationCell cell);
}
