/*
 * Callback that receives a chosen list of sticker packs together with a row change and a target
 * position.
 */
package unnamed;

import java.util.ArrayList;

public interface StickerSelectionCallback {
	void onStickersSelected(ArrayList<StickerPack> stickerPacks, int rowChange, int moveItemTo);
}
