/*
 * Builds or reuses the text view inside a message cell's bubble and fills it from the cell's
 * message. build can run on every bind: the view is made once per holder, added only when it is
 * not already in bubbleLayout, and given new text each time.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

/**
 * Body of a plain text message: the text with its emoji, links, mentions and hashtags in the bubble.
 */
public final class TextBubbleHolder {

    public final BaseCell cell;
    public EmojiTextView textView;

    public TextBubbleHolder(BaseCell cell) {
        this.cell = cell;
    }

    public final TextBubbleHolder build() {
        if (textView == null) {
            textView = new EmojiTextView(cell.getContext());
            // Colour and size are set only when the view is first made, so later changes to
            // SmsApp.messageTextSize reach only new holders.
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
        }
        if (cell.bubbleLayout.indexOfChild(textView) == -1) {
            cell.bubbleLayout.addView(textView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    cell.isOutgoing() ? Gravity.RIGHT : Gravity.LEFT, 8, 5, 8, 0));
        }
        textView.setText(cell.messageObject.path);
        return this;
    }
}
