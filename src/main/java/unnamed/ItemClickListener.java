/*
 * Forwards a tap on a whole media row to the adapter's item listener with the holder's current
 * position, but only if a listener is set and the holder is still bound.
 */
package unnamed;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

	final MediaViewHolder holder;
	final MediaAdapter owner;

	ItemClickListener(MediaViewHolder holder, MediaAdapter owner) {
		this.holder = holder;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (holder.owner.listener != null
				&& holder.getAdapterPosition() >= 0) {
			holder.owner.listener.onItemClick(
					holder.getAdapterPosition(), view);
		}
	}
}
