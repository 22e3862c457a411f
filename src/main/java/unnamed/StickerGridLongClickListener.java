/*
 * Handles long presses on a sticker grid cell: it looks up the sticker at the position fixed when
 * the listener was made, then passes that sticker, the cell image and the owning screen's activity
 * to the popup helper.
 */
package unnamed;

import android.view.View;

/**
 * A long press opens a sticker preview popup anchored on the cell's image. It returns true so no
 * click follows.
 */
final class StickerGridLongClickListener implements View.OnLongClickListener {
		final StickerViewHolder2 holder;
		final int position;
		final StickerGridAdapter owner;

		StickerGridLongClickListener(StickerGridAdapter owner, StickerViewHolder2 holder, int position) {
			this.owner = owner;
			this.holder = holder;
			this.position = position;
		}

		public final boolean onLongClick(View view) {
			AppUtils.showStickerPopup(owner.owner.activity, holder.image, owner.items.get(position));
			return true;
		}
	}
