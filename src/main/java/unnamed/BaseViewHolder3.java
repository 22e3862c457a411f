/*
 * Common base type for the feed's holders, so FeedAdapter casts any holder to it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder3 extends RecyclerView.ViewHolder {
    public BaseViewHolder3(FeedAdapter owner, View view) {
        super(view);
    }
}
