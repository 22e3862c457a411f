/*
 * Holds one card-style row of a ChatInfoAdapter list. It finds the title, banner image, emoji
 * message text and card view by id once, at creation, and sets the title's typeface, so binding
 * code can fill these fields without repeated lookups.
 */
package unnamed;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

final class CardItemHolder extends BaseViewHolder {
    TextView title;
    ImageView avatar;
    EmojiTextView message;
    CardView card;
    final ChatInfoAdapter parent;

    /**
     * The byte argument is ignored; this form only delegates to the two-argument constructor.
     */
    CardItemHolder(ChatInfoAdapter parent, View view, byte unused) {
        this(parent, view);
    }


    CardItemHolder(ChatInfoAdapter parent, View view) {
        super(view);
        this.parent = parent;
        title = (TextView)view.findViewById(R.id.title_txtv);
        title.setTypeface(SmsApp.regularTypeface);
        avatar = (ImageView) view.findViewById(R.id.banner_img);
        message = (EmojiTextView) view.findViewById(R.id.description_txtv);
        card = (CardView) view.findViewById(R.id.card_item_view);
    }
}
