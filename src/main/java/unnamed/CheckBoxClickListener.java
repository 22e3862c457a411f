/*
 * When a media row's checkbox is clicked, stores the box's new state as the item's selected flag,
 * then forwards the click to the adapter's listener.
 */
package unnamed;

import android.view.View;

final class CheckBoxClickListener implements View.OnClickListener {

	final MediaViewHolder holder;
	final MediaAdapter owner;

	CheckBoxClickListener(MediaViewHolder holder, MediaAdapter owner) {
		this.holder = holder;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// A negative position means the holder is not bound, so nothing changes.
		if (holder.getAdapterPosition() >= 0) {
			AttachmentItem item = holder.owner.items
					.get(holder.getAdapterPosition());
			item.selected = holder.checkBox.isChecked();

			if (holder.owner.listener != null) {
				holder.owner.listener.onItemClick(
						holder.getAdapterPosition(), v);
			}
		}
	}
}
