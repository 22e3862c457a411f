package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Confirms an unpin: persists it first, then drops the row from the in-memory list.
 */
final class DeleteDialogCallback implements MaterialDialog.SingleButtonCallback {
    private final int position;

    final ChatListAdapter2 adapter;

    DeleteDialogCallback(ChatListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The group id must be read before removal, since the removal shifts later positions.
        AppUtils.unpinChat(adapter.chatrooms.get(this.position).groupId, adapter.archived);
        adapter.chatrooms.remove(this.position);
        adapter.notifyDataSetChanged();
    }
}
