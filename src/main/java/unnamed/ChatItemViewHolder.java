/*
 * Holds a group member row for MultiTypeAdapter: avatar, name, time label and unread badge, found
 * by their member_* ids, with typefaces applied once at creation so binding only sets content.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

final class ChatItemViewHolder extends PlainViewHolder2 {
    final MultiTypeAdapter parent;
    RelativeLayout rootLayout;
    SimpleDraweeView avatar;
    TextView nameText;
    TextView timeText;
    View unreadBadge;

    ChatItemViewHolder(MultiTypeAdapter parent, View view) {
        super(view);
        this.parent = parent;
        rootLayout = (RelativeLayout) view.findViewById(R.id.member_layout);
        avatar = (SimpleDraweeView) view.findViewById(R.id.member_avatar_view);
        nameText = (TextView) view.findViewById(R.id.member_name_text);
        timeText = (TextView) view.findViewById(R.id.member_time_text);
        timeText.setTypeface(SmsApp.secondaryTypeface);
        nameText.setTypeface(SmsApp.primaryTypeface);
        // MultiTypeAdapter shows or hides this badge per position in header mode.
        unreadBadge = view.findViewById(R.id.member_badge_view);
    }
}
