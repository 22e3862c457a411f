/*
 * Forwards a thumbnail tap in a media row to the adapter's item listener with the holder's current
 * position. It skips the call when no listener is set or the holder is unbound.
 */
package unnamed;

import android.view.View;

final class ImageClickListener implements View.OnClickListener {

	final MediaViewHolder holder;
	final MediaAdapter owner;

	ImageClickListener(MediaViewHolder holder, MediaAdapter owner) {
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
