/*
 * Blank row for view type 12: its layout params give it zero width and a height of
 * AppUtils.dp(80).
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class SpacerViewHolder extends BaseViewHolder3 {

    SpacerViewHolder(FeedAdapter owner, View view) {
        super(owner, view);
        view.setLayoutParams(new RecyclerView.LayoutParams(0, AppUtils.dp(80.0F)));
    }
}
