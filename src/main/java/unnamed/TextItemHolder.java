/*
 * Holds a ChatInfoAdapter row of a label, an emoji message and an icon, found by id once at
 * creation; only the message gets the regular typeface.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

final class TextItemHolder extends BaseViewHolder {
    TextView title;
    EmojiTextView message;
    ImageView avatar;
    final ChatInfoAdapter parent;

    /**
     * Ignores the byte and delegates to the two-argument form.
     */
    TextItemHolder(ChatInfoAdapter parent, View view, byte unused) {
        this(parent, view);
    }


    TextItemHolder(ChatInfoAdapter parent, View view) {
        super(view);
        this.parent = parent;
        title = (TextView) view.findViewById(R.id.label_txtv);
        message = (EmojiTextView) view.findViewById(R.id.text_txtv);
        message.setTypeface(SmsApp.regularTypeface);
        avatar =(ImageView) view.findViewById(R.id.icon_icn);

    }
}
