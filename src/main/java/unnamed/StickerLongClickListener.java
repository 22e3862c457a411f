/*
 * On a long press, opens the sticker options for this row's payload, anchored at its image. It
 * returns true so the press is consumed and no click follows.
 */
package unnamed;

import android.view.View;

final class StickerLongClickListener implements View.OnLongClickListener {

	final StickerAdapter owner;
	final AvatarViewHolder holder;
	final JsonPayload sticker;

	StickerLongClickListener(StickerAdapter owner, AvatarViewHolder holder,
			JsonPayload sticker) {
		this.owner = owner;
		this.holder = holder;
		this.sticker = sticker;
	}

	@Override
	public final boolean onLongClick(View view) {
		AppUtils.showStickerOptions(owner.activity, holder.avatar,
				sticker);
		return true;
	}

}
