package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder carrying only the item view and its adapter.
 */
final class ChatListViewHolder extends RecyclerView.ViewHolder {
    final ChatListAdapter adapter;

    public ChatListViewHolder(ChatListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
