/*
 * Turns a tap on a sticker list view into an app event: the view's tag gives the index into
 * owner.stickers, and that sticker's data is wrapped in a JsonPayload and posted through
 * SmsApp.getClientConfig().
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Posts the tapped sticker's data as an event; the position is read from the view tag.
 */
final class StickerListClickListener implements View.OnClickListener {
		final StickerListFragment2 owner;

		StickerListClickListener(StickerListFragment2 owner) {
			super();
			this.owner = owner;
		}

		public final void onClick(View view) {
			// The tag must be the Integer position set by the grid adapter when it binds the view.
			int position = ((Integer)view.getTag()).intValue();
			SmsApp.getClientConfig().post(new JsonPayload(owner.stickers.get(position).data));
		}
	}
