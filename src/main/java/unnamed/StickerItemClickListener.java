/*
 * Callback for sticker cell taps; implementers get the position and the shown drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives a tapped sticker's adapter position and its currently shown drawable.
 */
public interface StickerItemClickListener {

    void onItemClick(int position, Drawable drawable);
}
