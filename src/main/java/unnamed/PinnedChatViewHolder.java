/*
 * Finds the cell's views once at creation and sets the chat-title typeface on the title, so
 * nothing needs looking up again for this cell. It also keeps the adapter that created it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

/**
 * Views of one pinned-chat cell, looked up once at creation.
 */
final class PinnedChatViewHolder extends RecyclerView.ViewHolder {

    ImageView badge;
    SimpleDraweeView avatar;
    LinearLayout container;
    EmojiTextViewTyping title;

    final ChatListAdapter2 adapter;

    PinnedChatViewHolder(ChatListAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        container = (LinearLayout) itemView.findViewById(R.id.chat_pin_item);
        avatar = itemView.findViewById(R.id.chat_pin_item_avatar);
        badge = (ImageView) itemView.findViewById(R.id.chat_pin_item_badge);
        title = itemView.findViewById(R.id.emoji_txv_chat_pin_title);
        // The typeface is set here once rather than each time the cell is reused.
        title.setTypeface(SmsApp.chatTitleTypeface);
    }
}
