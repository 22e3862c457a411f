/*
 * RecyclerView row holder whose only state is the ConversationAdapter2 it was constructed with.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ChatListViewHolder extends RecyclerView.ViewHolder {
    final ConversationAdapter2 adapter;

    public ChatListViewHolder(ConversationAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
