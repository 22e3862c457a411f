/*
 * Recycler view holder that keeps the MessageAdapter that created it and binds nothing itself.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GroupItemViewHolder extends RecyclerView.ViewHolder {
    final MessageAdapter adapter;

    public GroupItemViewHolder(MessageAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
