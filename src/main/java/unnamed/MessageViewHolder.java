/*
 * Holds the views of one message row, sets the title's typeface from SmsApp, and passes taps on
 * the whole row to the owning MessageAdapter's listener, if one is set. Every view is looked up
 * once, in the constructor. The casts there throw ClassCastException if the layout puts a
 * different view type under these ids.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

final class MessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Read on each click rather than copied, so a listener set or cleared after this holder was
     * built still takes effect.
     */
    final MessageAdapter owner;
    
    EmojiTextViewUnparsed emojiText;
    RelativeLayout container;
    TextView titleText;

    public MessageViewHolder(MessageAdapter owner1, final View view) {
        super(view);
        owner = owner1;
        emojiText = (EmojiTextViewUnparsed) view.findViewById(R.id.item_text);
        container = (RelativeLayout) view.findViewById(R.id.container);
        titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setTypeface(SmsApp.secondaryTypeface);
        view.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View clickedView) {
                // Reports the item view itself, not the clicked child view
                if (owner.listener != null) {
                    // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) while a layout
                    // change is pending, and that value is passed on unchanged.
                    owner.listener.onItemClick(getAdapterPosition(), view);
                }
            }
        }
                               );
    }
}
