/*
 * Adds a message text view and, separately, a link line to the cell's bubble layout, creating each
 * view once and adding it only when it is not yet a child. build handles only the message text.
 * The link line appears when bindLink is called, which also publishes it as linkText.
 */
package unnamed;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

public final class TextMessageHolder {
    public BaseCell cell;
    public EmojiTextView textView;
    public TextView linkView;
    // The message and the link line, as the cell reads them.
    public EmojiTextView messageText;
    public TextView linkText;

    public TextMessageHolder(BaseCell cell) {
        this.cell = cell;
    }

    public final void bindText() {
        if (textView == null) {
            textView = new EmojiTextView(cell.getContext());
            // Color and size are set only at creation, so a later change to SmsApp.messageTextSize
            // does not reach an existing view.
            textView.setTextColor(cell.isOutgoing() ? Color.BLACK : Color.parseColor("#ff000000"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
        }
        // The message text follows the bubble side, right for outgoing and left otherwise, while
        // the link line below is always left.
        if (cell.bubbleLayout.indexOfChild(textView) == -1)
            cell.bubbleLayout.addView(textView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, cell.isOutgoing() ? Gravity.RIGHT : Gravity.LEFT, 8, 5, 8, 0));
    }

    public final void bindLink() {
        if (linkView == null) {
            linkView = new EmojiTextView(cell.getContext());
            linkView.setLinkTextColor(Color.BLUE);
            linkView.setTextColor(Color.BLUE);
            linkView.setClickable(true);
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
            linkView.setLinksClickable(true);
            // The web URL mask and LinkMovementMethod make URLs in the link text tappable; the
            // mask applies to text set after this call.
            linkView.setAutoLinkMask(Linkify.WEB_URLS);
        }
        if (cell.bubbleLayout.indexOfChild(linkView) == -1)
            cell.bubbleLayout.addView(linkView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT, 8, 5, 8, 0));
        linkText = linkView;
    }

    public final void build() {
        bindText();
        messageText = textView;
    }
}
