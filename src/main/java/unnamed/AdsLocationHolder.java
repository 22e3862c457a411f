/*
 * Lazily creates one image view for an ad cell and attaches it, centred, to the cell's map
 * container.
 */
package unnamed;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.demo.Adv.AdsBaseCell;

public final class AdsLocationHolder {

    public SimpleDraweeView image;
    public AdsBaseCell cell;
    
    public AdsLocationHolder(AdsBaseCell cell) {
        this.cell = cell;
    }
    public final void addToCell() {
        new StringBuilder("msgLocationView width=").append(cell.messageObject.width).append("  height=").append(cell.messageObject.height);
        
        // The view is built once per holder and reused. The 296 by 196 dp params set here are
        // replaced by the params passed to addView below.
        if (image == null) {
            image = new SimpleDraweeView(cell.getContext());
            image.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dp(296), AppUtils.dp(196)));
        }
        // Adding only when the view is absent lets addToCell be called on every bind without
        // duplicating the child.
        if (cell.mapContainer.indexOfChild(image) == -1) {
            cell.mapContainer.addView(image, LayoutParamsFactory
                    .create(300, 200.0f, Gravity.CENTER, 0.0f, 0.0f, 0.0f, 0.0f));
        }
    }

    
    
}
