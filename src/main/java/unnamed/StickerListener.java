/*
 * Receives result-visibility changes and sticker taps from StickerAdapter.
 */
package unnamed;

public interface StickerListener {
    void onResultsVisible(boolean arg);

    void onClick(StickerItem stickerItem);
}
