/*
 * Holds the child views of one ChatListAdapter row. The view type passed in picks which group of
 * fields is looked up, the chat row or the header, and the other group stays null. Typefaces are
 * set once here, so rebinding does not repeat them. The stored viewType, 1 or 0, is what
 * onBindViewHolder reads to choose its branch, and any value other than 1 is stored as 0.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

public final class ChatViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter that created this holder.
     */
    final ChatListAdapter owner;
    RelativeLayout rootLayout;
    TextView nameView;
    TextView timeView;
    SimpleDraweeView avatar;
    TextView unreadView;
    ImageView statusIcon;
    int viewType;

    LinearLayout headerLayout;
    Switch toggle;
    TextView labelView;
    TextView valueView;
    LinearLayout footerLayout;

    public ChatViewHolder(ChatListAdapter owner, View itemView, int viewType) {
        super(itemView);
        this.owner = owner;
        if (viewType == 1) {
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.chat_list_container);
            nameView = (TextView) itemView.findViewById(R.id.chat_name_view);
            timeView = (TextView) itemView.findViewById(R.id.last_message_time);
            // Fonts are applied at creation because holders are reused across positions.
            timeView.setTypeface(SmsApp.secondaryTypeface);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.chat_avatar_view);
            nameView.setTypeface(SmsApp.regularTypeface);
            unreadView = (TextView) itemView.findViewById(R.id.chat_unread_view);
            unreadView.setTypeface(SmsApp.boldTypeface);
            statusIcon = (ImageView) itemView.findViewById(R.id.chat_status_icon);
            this.viewType = 1;
        } else {
            headerLayout = (LinearLayout) itemView.findViewById(R.id.layout_header);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.footer_layout);
            toggle = (Switch) itemView.findViewById(R.id.header_toggle);
            labelView = (TextView) itemView.findViewById(R.id.call_text);
            // In the header layout, the value text is looked up by the same id the chat row uses
            // for its unread count.
            valueView = (TextView) itemView.findViewById(R.id.chat_unread_view);
            this.viewType = 0;
        }
    }
}
