/*
 * After a sticker image loads, starts its animation only when the payload is marked active and the
 * loaded image is animatable.
 */
package unnamed;

import android.graphics.drawable.Animatable;

final class StickerAnimationListener extends AnimationCallbacks {

	final StickerAdapter owner;
	final JsonPayload sticker;

	StickerAnimationListener(StickerAdapter owner, JsonPayload sticker) {
		this.owner = owner;
		this.sticker = sticker;
	}

	@Override
	public final void onSuccess(Animatable animatable) {
		if (sticker.active && animatable != null)
			animatable.start();
	}

}
