/*
 * Builds a small avatar and two text lines for a user-style message in the cell's details layout.
 * Each view is created once and added only when it is missing, so building can repeat on every
 * bind. build() runs that step and then aliases the same three views under the icon, status and
 * duration field names.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

public final class UserMessageHolder {

    public BaseCell cell;
    public ImageView avatar;
    public EmojiTextView messageText;
    public TextView nameView;
    // The call icon, the call state and its length, as the cell reads them.
    public ImageView iconView;
    public EmojiTextView statusText;
    public TextView durationText;
    
    public UserMessageHolder(BaseCell cell) {
        this.cell = cell;
    }

    public final void buildViews() {
        // Avatar image view
        if (avatar == null) {
            // The field is typed ImageView but holds a SimpleDraweeView.
            avatar = new SimpleDraweeView(cell.getContext());
        }
        if (cell.detailsLayout.indexOfChild(avatar) == -1) {
            // The avatar is pinned top-left at size 20. The two text lines, top and bottom, share
            // the same 25 value in their margin arguments.
            cell.detailsLayout.addView(avatar, LayoutParamsFactory.create(20, 20.0f, Gravity.TOP | Gravity.LEFT, 0.0f, 0.0f, 0.0f, 0.0f));
        }
        
        // upper text line
        if (messageText == null) {
            
            messageText = new EmojiTextView(cell.getContext());
            
            messageText.setEllipsize(TextUtils.TruncateAt.END);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            messageText.setTextColor(SmsApp.getShadowColor());
            messageText.setMaxLines(1);
            // Layout direction is forced left-to-right, so RIGHT gravity always means the physical
            // right edge.
            messageText.setGravity(Gravity.RIGHT);
            
            messageText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            messageText.setTextDirection(View.TEXT_DIRECTION_LTR);
            messageText.setLines(1);
            
        }
        if (cell.detailsLayout.indexOfChild(messageText) == -1) {
            cell.detailsLayout.addView(messageText, LayoutParamsFactory.create(150, 20.0f, Gravity.LEFT | Gravity.TOP, 25.0f, 0.0f, 0.0f, 0.0f));
        }
        // lower text line
        if (nameView == null) {
            nameView = new TextView(cell.getContext());
            
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            // The color is chosen once, from cell.isOutgoing at creation time.
            nameView.setTextColor(cell.isOutgoing() ? SmsApp.getPrimaryColor() : Color.parseColor("#ff999999"));
            
            // Gravity.CENTER_HORIZONTAL is 0x01 and Gravity.RIGHT is 0x05, so their OR equals
            // RIGHT alone.
            nameView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            nameView.setTypeface(SmsApp.primaryTypeface);
            nameView.setMaxLines(1);
            nameView.setLines(1);
            
            nameView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            nameView.setTextDirection(View.TEXT_DIRECTION_LTR);
            
        }
        if (cell.detailsLayout.indexOfChild(nameView) == -1) {
            cell.detailsLayout.addView(nameView, LayoutParamsFactory.create(150, 20.0f, Gravity.LEFT | Gravity.BOTTOM, 25.0f, 0.0f, 0.0f, 0.0f));
        }
        
    }
    
    

    /**
     * buildViews must run first. Otherwise the aliases copy null fields.
     */
    public final void build() {
        buildViews();
        iconView = avatar;
        statusText = messageText;
        durationText = nameView;
    }
}
