/*
 * Caches the name, time, bubble, content and emoji message views of one text chat row.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

final class TextMessageViewHolder {
    RelativeLayout contentView;
    LinearLayout bubbleView;
    TextView nameView, timeView;
    EmojiTextView messageView;
}
