/*
 * Starts a grid thumbnail's animation once its image loads, but only when the payload at the bound
 * position was marked active in showContent and the loader returned an Animatable.
 */
package unnamed;

import android.graphics.drawable.Animatable;

final class StickerImageListener extends AnimationCallbacks {
    final StickerAdapter2 adapter;
    final int position;

    StickerImageListener(StickerAdapter2 adapter1, int index) {
        adapter = adapter1;
        position = index;
    }

    @Override
    public final void onSuccess(Animatable animatable) {
        if (adapter.stickers.get(position).active && animatable != null) {
            animatable.start();
        }
    }
}
