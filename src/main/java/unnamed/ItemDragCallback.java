/*
 * Callback fired when a list item is dismissed by position or starts a drag from its view holder.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface ItemDragCallback {

	void onItemDismissed(int position);

	void onStartDrag(RecyclerView.ViewHolder holder);
}
