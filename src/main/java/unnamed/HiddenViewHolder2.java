/*
 * Recycler view holder that sets its row view to GONE on creation, so the row takes no layout
 * space; it also keeps its MessageAdapter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class HiddenViewHolder2 extends RecyclerView.ViewHolder {
    final MessageAdapter adapter;

    public HiddenViewHolder2(MessageAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        view.setVisibility(View.GONE);
    }
}
