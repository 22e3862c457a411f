/*
 * Lazily creates one image view for an ad cell and attaches it to the cell's content container.
 * The view goes to the left or right edge depending on SmsApp.isConnected.
 */
package unnamed;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Adv.AdsBaseCell;

public final class AdsImageHolder {

    public SimpleDraweeView image;
    public AdsBaseCell cell;
    
    public AdsImageHolder(AdsBaseCell cell) {
        this.cell = cell;
    }
    public final void addToCell() {
        if (image == null) {
            image = new SimpleDraweeView(cell.getContext());
            image.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dp(300), AppUtils.dp(50)));
        }
        // The index check lets addToCell run on every bind without adding the same view twice.
        // Calling addView for a view that is already a child would throw IllegalStateException.
        if (cell.contentContainer.indexOfChild(image) == -1) {
            // The same SmsApp.isConnected flag picks both the edge gravity and which margin
            // argument carries the 1.5 value.
            cell.contentContainer.addView(image, LayoutParamsFactory
                    .create(300, 50.0f, Gravity.CENTER_VERTICAL | (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT), SmsApp.isConnected ? 1.5f : 0.0f, 0.0f, SmsApp.isConnected ? 0.0f : 1.5f, 0.0f));
        }
    }

    
    
}
