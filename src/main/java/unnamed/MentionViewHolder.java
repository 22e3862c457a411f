/*
 * Holds a mention row's avatar, name and username views, and on tap posts an OPEN_CHAT event
 * through EventManager carrying the tapped item.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

final class MentionViewHolder extends RecyclerView.ViewHolder {
    final MentionAdapter adapter;
    SimpleDraweeView avatar;
    TextView nameText;
    TextView usernameText;

    public MentionViewHolder(MentionAdapter inflater, View itemView) {
        super(itemView);
        adapter = inflater;
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.member_avatar_view);
        nameText = (TextView) itemView.findViewById(R.id.member_name_text);
        usernameText = (TextView) itemView.findViewById(R.id.username_text);
        nameText.setTypeface(SmsApp.secondaryTypeface);
        usernameText.setTypeface(SmsApp.secondaryTypeface);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 while the row has no position, for example during
                // removal, and this check keeps such taps from indexing the list. The item comes
                // from the adapter's current, possibly filtered, list and travels as the only
                // element of an Object array.
                if (getAdapterPosition() >= 0)
                    EventManager.getInstance().postEvent(EventManager.OPEN_CHAT, new Object[]{adapter.items.get(getAdapterPosition())});
            }
        });
    }
}
