/*
 * Adds position-based insert, move and remove notifications to StickerEventListener; a move gives
 * both source and target.
 */
package unnamed;

/**
 * Told when a draggable list inserts, moves or removes an item.
 */
public interface ItemMoveListener extends StickerEventListener {

    void onItemInserted(int position);

    void onItemMoved(int from, int to);

    void onItemRemoved(int position);
}
