/*
 * Passes the sticker at the bound position to the adapter's listener. Any failure, such as a list
 * shortened by a later search, is only logged.
 */
package unnamed;

import android.view.View;

final class StickerClickListener implements View.OnClickListener {

	final StickerAdapter owner;
	final int position;


	StickerClickListener(StickerAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		try {
			owner.listener.onClick(owner.items.get(position));
		} catch (Exception e) {
			AppUtils.logError(StickerAdapter.class,
					"imageview.setOnClickListener");
		}
	}

}
