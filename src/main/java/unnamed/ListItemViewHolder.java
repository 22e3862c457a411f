/*
 * Plain holder for one list row's title, subtitle and avatar views, filled in and stored as the
 * row's tag by ItemListAdapter.getView.
 */
package unnamed;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ListItemViewHolder {
    final ItemListAdapter owner;
    TextView titleView;
    TextView subtitleView;
    public SimpleDraweeView avatar;

    public ListItemViewHolder(final ItemListAdapter owner) {
        this.owner = owner;
    }
}
