/*
 * Starts a loaded animation only when the sticker at the position captured at construction is
 * still active; a null animatable, as for a still image, is ignored.
 */
package unnamed;

import android.graphics.drawable.Animatable;

/**
 * Starts playback once the image has loaded, but only for animated stickers.
 */
final class StickerGridImageListener extends AnimationCallbacks {
		final int position;
		final StickerGridAdapter owner;

		StickerGridImageListener(StickerGridAdapter owner, int position) {
			super();
			this.owner = owner;
			this.position = position;
		}

		public final void onSuccess(Animatable animatable) {
			if(owner.items.get(position).active && animatable!=null)
				animatable.start();
		}
	}
