/*
 * Holds a member row for SearchableListAdapter: avatar, name, time, role icon and status label,
 * with typefaces set once at creation. Tapping the row opens a chat with that member through the
 * adapter's fragment, which must be a ComposeFragment for the cast to succeed.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;

final class SearchableViewHolder extends RecyclerView.ViewHolder {
    final SearchableListAdapter parent;
    RelativeLayout rootLayout;
    SimpleDraweeView avatar;
    TextView nameText;
    TextView timeText;
    TextView statusText;
    ImageView statusIcon;

    public SearchableViewHolder(SearchableListAdapter inflater, View container) {
        super(container);
        this.parent = inflater;
        rootLayout = (RelativeLayout) container.findViewById(R.id.member_layout);
        avatar = (SimpleDraweeView) container.findViewById(R.id.member_avatar_view);
        nameText = (TextView) container.findViewById(R.id.member_name_text);
        nameText.setTypeface(SmsApp.primaryTypeface);
        timeText = (TextView) container.findViewById(R.id.member_time_text);
        timeText.setTypeface(SmsApp.secondaryTypeface);
        // The status label and role icon reuse the message count ids of the shared row layout.
        statusText = (TextView) container.findViewById(R.id.message_count_text);
        statusIcon = (ImageView) container.findViewById(R.id.message_count_text_background);
        statusText.setTypeface(SmsApp.primaryTypeface);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the row has no adapter position (-1) are ignored, as are taps on the
                // current user's own entry; the member is read from the adapter's current,
                // possibly filtered, list.
                if (getAdapterPosition() >= 0 &&
                        (SmsApp.myContact.id != parent.items.get(getAdapterPosition()).id))
                    ((ComposeFragment) parent.fragment).openChat(0, parent.items.get(getAdapterPosition()).id);
            }
        });
    }
}
