/*
 * Holds a conversation row for ResultsAdapter2 that uses the same views and ids as
 * TypingEmojiViewHolder, but its preview is an EmojiTextViewUnparsed and its time label uses the
 * secondary typeface. Views are looked up and typefaces applied once here, so binding only sets
 * content.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

public final class UnparsedEmojiViewHolder extends BaseViewHolder2 {
    final ResultsAdapter2 host;
    RelativeLayout rootLayout;

    SimpleDraweeView avatar;
    TextView nameText;
    TextView timeText;
    EmojiTextViewUnparsed messageText;
    TextView unreadText, countText;
    ImageView muteIcon;
    ImageView statusIcon;

    public UnparsedEmojiViewHolder(ResultsAdapter2 parent, View view) {
        super(view);
        host = parent;
        rootLayout = (RelativeLayout) view.findViewById(R.id.message_header_layout);
        nameText = (TextView) view.findViewById(R.id.contact_name_text);
        nameText.setTypeface(SmsApp.mediumTypeface);
        timeText = (TextView) view.findViewById(R.id.text_message_time_text);
        timeText.setTypeface(SmsApp.secondaryTypeface);
        messageText = (EmojiTextViewUnparsed) view.findViewById(R.id.text_message_name_text);
        messageText.setTypeface(SmsApp.regularTypeface);
        unreadText = (TextView) view.findViewById(R.id.text_unread_icon);
        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar_view);
        statusIcon = (ImageView) view.findViewById(R.id.text_message_state_icon);
        countText = (TextView) view.findViewById(R.id.text_message_count_text);
        muteIcon = (ImageView) view.findViewById(R.id.text_mute_icon);
        // The mute icon starts GONE, so it takes no space until the adapter makes it visible for a
        // row.
        muteIcon.setVisibility(View.GONE);
        unreadText.setTypeface(SmsApp.boldTypeface);
    }
}
