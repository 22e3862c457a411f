/*
 * Holds a conversation row for ResultsAdapter2 whose message preview is an EmojiTextViewTyping,
 * together with the contact name, time, avatar, unread and count labels, and state and mute icons.
 * All views are looked up once and typefaces applied here, with the time in the medium typeface,
 * so binding only sets content.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

public final class TypingEmojiViewHolder extends BaseViewHolder2 {
    final ResultsAdapter2 host;
    RelativeLayout rootLayout;

    SimpleDraweeView avatar;
    TextView nameText;
    TextView timeText;
    EmojiTextViewTyping messageText;
    TextView unreadText, countText;
    ImageView muteIcon;
    ImageView statusIcon;

    public TypingEmojiViewHolder(ResultsAdapter2 parent, View view) {
        super(view);
        host = parent;
        rootLayout = (RelativeLayout) view.findViewById(R.id.message_header_layout);
        nameText = (TextView) view.findViewById(R.id.contact_name_text);
        nameText.setTypeface(SmsApp.mediumTypeface);
        timeText = (TextView) view.findViewById(R.id.text_message_time_text);
        messageText = (EmojiTextViewTyping) view.findViewById(R.id.text_message_name_text);
        messageText.setTypeface(SmsApp.regularTypeface);
        timeText.setTypeface(SmsApp.mediumTypeface);
        unreadText = (TextView) view.findViewById(R.id.text_unread_icon);
        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar_view);
        statusIcon = (ImageView) view.findViewById(R.id.text_message_state_icon);
        countText = (TextView) view.findViewById(R.id.text_message_count_text);
        muteIcon = (ImageView) view.findViewById(R.id.text_mute_icon);
        // The mute icon starts GONE and takes no space until the adapter makes it visible for a
        // row.
        muteIcon.setVisibility(View.GONE);
        unreadText.setTypeface(SmsApp.boldTypeface);
    }
}
