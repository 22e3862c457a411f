/*
 * Holds the views of one chat row for ResultsAdapter2, which writes into these package-private
 * fields on each bind. The constructor looks up each view by id from the inflated row, casting it
 * to its expected widget class. It applies the app's shared typefaces once, so binds only set
 * content and visibility.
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

public final class ChatViewHolder2 extends BaseViewHolder2 {
    RelativeLayout root;
    ImageView statusIcon, pinIcon;
    TextView titleView;
    SimpleDraweeView avatarView;

    TextView dateView, timeView, badgeView;
    EmojiTextViewUnparsed usernameView;
    final ResultsAdapter2 adapter;
    /**
     * Runs from the adapter's onCreateViewHolder, outside the bind's try block. If a lookup fails
     * or a cast does not match the layout, the exception reaches RecyclerView.
     */
    public ChatViewHolder2(ResultsAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        root = (RelativeLayout) view.findViewById(R.id.holderContainer);
        titleView = (TextView) view.findViewById(R.id.txtChatroomName);
        titleView.setTypeface(SmsApp.mediumTypeface);
        badgeView = (TextView) view.findViewById(R.id.txtNewMessageCount);
        badgeView.setTypeface(SmsApp.secondaryTypeface);
        usernameView = (EmojiTextViewUnparsed) view.findViewById(R.id.txtMessagePreview);
        usernameView.setTypeface(SmsApp.regularTypeface);
        timeView = (TextView) view.findViewById(R.id.chatTime);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.imgAvatar);
        statusIcon = (ImageView) view.findViewById(R.id.statusIcon);
        dateView = (TextView) view.findViewById(R.id.txtData);
        pinIcon = (ImageView) view.findViewById(R.id.pinIcon);
        // Hidden at creation, and the adapter never shows it; pinned state is drawn as a title
        // drawable instead.
        pinIcon.setVisibility(View.GONE);
        timeView.setTypeface(SmsApp.boldTypeface);
    }
}
