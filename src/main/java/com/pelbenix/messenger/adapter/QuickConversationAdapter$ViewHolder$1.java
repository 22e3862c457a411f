/*
 * Click handler for a quick-conversation row. It ignores taps on rows without a position or on the
 * conversation already open; otherwise it refreshes the row, calls onBackPressed, then opens the
 * tapped conversation. Pinned chatrooms with a type above zero go through the main activity's
 * delayed compose call, and all others are posted as a MessageState through the client config. Any
 * exception is logged and swallowed.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.ChatroomCache;
import unnamed.ErrorLogger;
import unnamed.MessageState;

final class QuickConversationAdapter$ViewHolder$1 implements View.OnClickListener {
    final QuickConversationAdapter$ViewHolder holder;
    final QuickConversationAdapter adapter;

    QuickConversationAdapter$ViewHolder$1(QuickConversationAdapter$ViewHolder holder, QuickConversationAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        try {
            // -1 is RecyclerView.NO_POSITION, for example a row being removed; continuing would
            // index the id list with -1.
            if (this.holder.getAdapterPosition() == -1) {
                return;
            }

            // Compares against the conversationId stored at bind time, not the id at the current
            // position.
            if (ChatroomCache.getCurrentChatroomId() == this.holder.conversationId) {
                return;
            }

            this.holder.adapter.notifyItemChanged(this.holder.getAdapterPosition());
            this.holder.adapter.activity.onBackPressed();

            // This branch casts adapter.activity to MainActivity, so the adapter must be built
            // with one for pinned chatrooms.
            if (ChatroomCache.getChatroom(this.holder.adapter.conversationIds.get(this.holder.getAdapterPosition())).type > 0 && ChatroomCache.getChatroom(this.holder.adapter.conversationIds.get(this.holder.getAdapterPosition())).isPinned) {
                ((MainActivity) this.holder.adapter.activity).openComposeServiceDelayed(new MessageState(this.holder.adapter.conversationIds.get(this.holder.getAdapterPosition()), 0, false, 0L));
            } else {
                SmsApp.getClientConfig().post(new MessageState(this.holder.adapter.conversationIds.get(this.holder.getAdapterPosition()), 0, false, 0L));
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

    }
}
