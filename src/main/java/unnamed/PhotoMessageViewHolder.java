/*
 * Caches the caption, bubble, image, time and content views of one photo chat row as the row's
 * tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

final class PhotoMessageViewHolder {
    EmojiTextView captionView;
    RelativeLayout contentView;
    LinearLayout bubbleView;
    ImageView imageView;
    TextView timeView;
}
