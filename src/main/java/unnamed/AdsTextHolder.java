/*
 * Builds a single text label for an ad cell and attaches it to the top of the cell's content
 * container. The label is styled once: black text on a white rounded background, aligned left or
 * right according to SmsApp.isConnected.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Adv.AdsBaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

public final class AdsTextHolder {

    public EmojiTextView textView;
    public AdsBaseCell cell;
    
    public AdsTextHolder(AdsBaseCell cell) {
        this.cell = cell;
    }
    public final void addToCell() {
        
        // All styling happens only on first creation. A later change to SmsApp.isConnected will
        // not re-align an existing label, but it does change the gravity used when the label is
        // re-added below.
        if (textView == null) {
            
            textView = new EmojiTextView(cell.getContext());
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity((SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT));
            textView.setPadding(AppUtils.dp(5), AppUtils.dp(2), AppUtils.dp(5), AppUtils.dp(2));
            GradientDrawable myGrad = new GradientDrawable();
            // The array holds eight values, an x and a y radius for each of the four corners.
            // Every corner is rounded by 8 px.
            myGrad.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f});
            myGrad.setColor(Color.WHITE);
            // View.setBackground exists only from API 16. Older devices fall back to the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                textView.setBackground(myGrad);
            } else {
                textView.setBackgroundDrawable(myGrad);
            }
            
        }
        // The check prevents a second addView of a label that is already a child, which would
        // throw.
        if (cell.contentContainer.indexOfChild(textView) == -1) {
            cell.contentContainer.addView(textView, LayoutParamsFactory.create(298, -1.0f, Gravity.TOP | (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT), 2.0f, 2.0f, 2.0f, 2.0f));
        }
        
        
    }
    
    
}
