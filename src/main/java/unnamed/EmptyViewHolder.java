/*
 * Holds rows of any unhandled view type; zero-by-zero layout params make them take no space in the
 * list.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class EmptyViewHolder extends BaseViewHolder3 {

    EmptyViewHolder(FeedAdapter owner, View view) {
        super(owner, view);
        view.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
    }
}
