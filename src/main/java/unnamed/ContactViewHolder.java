/*
 * Holds the views of one row_select_group row for ContactListAdapter, looked up once when the
 * holder is made, and onBindViewHolder fills them for each chat. The title's typeface is set here
 * once per holder, since it is the same for every row.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.rey.material.widget.CheckBox;

public final class ContactViewHolder extends RecyclerView.ViewHolder {
    EmojiTextView titleView;
    SimpleDraweeView avatarView;
    ImageView statusIcon;
    RelativeLayout container;
    CheckBox checkBox;
    /**
     * The adapter this holder was built with.
     */
    final ContactListAdapter adapter;

    public ContactViewHolder(ContactListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleView = itemView.findViewById(R.id.name);
        avatarView = itemView.findViewById(R.id.contactImage);
        statusIcon = itemView.findViewById(R.id.contactName);
        checkBox = itemView.findViewById(R.id.isSelected);
        titleView.setTypeface(SmsApp.mediumTypeface);
        container = itemView.findViewById(R.id.containerLayout);
    }
}
