/*
 * Builds two single-line, left-to-right text rows, a title at the top and a subtitle at the bottom
 * of the cell's media container. Each view is created once and added only if it is not already a
 * child. build runs bind and then publishes the two views under the field names the cell reads.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.view.Gravity;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

public final class MsgTitleHolder {
    public BaseCell cell;
    public EmojiTextViewUnparsed titleView;
    public EmojiTextViewUnparsed subtitleView;
    // The file name and its size line, as the cell reads them.
    public EmojiTextViewUnparsed nameText;
    public EmojiTextViewUnparsed infoText;

    public MsgTitleHolder(BaseCell cell) {
        this.cell = cell;
    }

    public final void bind() {
        if (titleView == null) {
            titleView = new EmojiTextViewUnparsed(cell.getContext());
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which fits because getDimension already
            // returns pixels; a dip unit here would scale the size twice.
            titleView.setTextSize(0, (float) SmsApp.appContext.getResources().getDimension(2131165404));
            titleView.setTextColor(SmsApp.getShadowColor());
            titleView.setMaxLines(1);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The fixed LTR direction, together with left gravity, keeps the text aligned left
            // under a right-to-left locale.
            titleView.setLayoutDirection(LayoutDirection.LTR);
            titleView.setTextDirection(View.TEXT_DIRECTION_LTR);
            titleView.setLines(1);
        }
        if (cell.mediaContainer.indexOfChild(titleView) == -1)
            cell.mediaContainer.addView(titleView, LayoutParamsFactory.create(220, 25.0F, Gravity.LEFT | Gravity.TOP, 45.0F, 0.0F, 0.0F, 0.0F));
        if (subtitleView == null) {
            subtitleView = new EmojiTextViewUnparsed(cell.getContext());
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setTextSize(0, (float) SmsApp.appContext.getResources().getDimension(2131165403));
            // Like the other styling, this color is chosen only when the view is first made, from
            // isOutgoing of the cell at that time.
            subtitleView.setTextColor(cell.isOutgoing() ? SmsApp.getPrimaryColor() : Color.parseColor("#ff999999"));
            subtitleView.setMaxLines(1);
            subtitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            subtitleView.setLayoutDirection(LayoutDirection.LTR);
            subtitleView.setTextDirection(View.TEXT_DIRECTION_LTR);
            subtitleView.setLines(1);
        }
        if (cell.mediaContainer.indexOfChild(subtitleView) == -1)
            cell.mediaContainer.addView(subtitleView, LayoutParamsFactory.create(220, 15.0F, Gravity.LEFT | Gravity.BOTTOM, 45.0F, 0.0F, 0.0F, 0.0F));
    }

    /**
     * Use build rather than bind alone when the cell will read nameText and infoText, which stay
     * null until build runs.
     */
    public final void build() {
        bind();
        nameText = titleView;
        infoText = subtitleView;
    }
}
