/*
 * Builds the icon, title and subtitle views of a document-style message in the cell's details
 * layout. Each view is created once and added only when the layout does not already hold it, so
 * the build step can run on every bind. build() runs that step, then exposes the same three views
 * under contact-card field names. Both sets of fields therefore point at identical objects.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

public final class DocumentMessageHolder {

    public BaseCell cell;
    public ImageView iconView;
    public EmojiTextView titleView;
    public EmojiTextViewUnparsed subtitleView;
    // The names the cell reads the contact card views by.
    public ImageView avatarView;
    public EmojiTextView nameText;
    public EmojiTextViewUnparsed phoneText;
    
    public DocumentMessageHolder(BaseCell cell) {
        this.cell = cell;
    }

    public final void buildViews() {
        // create icon item
        if (iconView == null) {
            // The field is typed ImageView but holds a SimpleDraweeView.
            iconView = new SimpleDraweeView(cell.getContext());
        }
        // Like the text views, the icon is added only when it is not already a child.
        if (cell.detailsLayout.indexOfChild(iconView) == -1) {
            cell.detailsLayout.addView(iconView,
                    LayoutParamsFactory.create(40, 40.0f, Gravity.LEFT | Gravity.TOP, 0.0f, 0.0f, 0.0f, 0.0f));
        }
        
        // title item
        
        if (titleView == null) {
            // Styling runs only when the view is created. Binding code changes text, not these
            // settings.
            titleView = new EmojiTextView(cell.getContext());
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            titleView.setTextColor(SmsApp.getShadowColor());
            titleView.setMaxLines(1);
            titleView.setGravity(Gravity.LEFT);
            // Forcing left-to-right layout and text keeps LEFT gravity on the physical left, even
            // in right-to-left locales.
            titleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            titleView.setTextDirection(View.TEXT_DIRECTION_LTR);
            titleView.setLines(1);
        }
        if (cell.detailsLayout.indexOfChild(titleView) == -1) {
            // TOP gravity here and BOTTOM gravity on the subtitle stack the two lines inside the
            // details layout.
            cell.detailsLayout.addView(titleView,
                    LayoutParamsFactory.create(150, 20.0f, Gravity.LEFT | Gravity.TOP, 45.0f, 0.0f, 0.0f, 0.0f));
        }
        
        // subtitle item
        if (subtitleView == null) {
            subtitleView = new EmojiTextViewUnparsed(cell.getContext());
            
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            subtitleView.setTextColor(Color.BLACK);
            subtitleView.setMaxLines(1);
            subtitleView.setGravity(Gravity.LEFT);
            
            subtitleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            subtitleView.setTextDirection(View.TEXT_DIRECTION_LTR);
            
            subtitleView.setLines(1);
        }
        
        if (cell.detailsLayout.indexOfChild(subtitleView) == -1) {
            
            // Like the title, the subtitle is added only when missing, so a rebind does not throw
            // on a second addView.
            cell.detailsLayout.addView(subtitleView,
                    LayoutParamsFactory.create(155, 20.0f, Gravity.LEFT | Gravity.BOTTOM, 45.0f, 0.0f, 0.0f, 0.0f));
        }
        
    }
    
    

    /**
     * buildViews must run first. Without it the alias fields would be copied while the views are
     * still null.
     */
    public final void build() {
        buildViews();
        avatarView = iconView;
        nameText = titleView;
        phoneText = subtitleView;
    }
}
