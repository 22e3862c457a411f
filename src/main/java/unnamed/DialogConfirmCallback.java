package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Confirm action of "Remove from category": resets the chat's badge to 0, takes it out of the
 * selected category, and redraws the list.
 */
final class DialogConfirmCallback implements MaterialDialog.SingleButtonCallback {
    private final ConversationAdapter2 adapter;
    private final ChatGroup item;

    DialogConfirmCallback(ConversationAdapter2 adapter, ChatGroup item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        ChannelManager.getChatroom(item.groupId).updateBadgeCount(0);
        ChannelManager.refreshChatroomAsync(SelectionStore.getSelectedCategoryId(), item.groupId);
        adapter.notifyDataSetChanged();
    }
}
