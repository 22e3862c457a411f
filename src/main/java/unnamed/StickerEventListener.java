/*
 * Notifies that a list item was removed, moved between two positions, or inserted.
 */
package unnamed;

public interface StickerEventListener {
	void onItemRemoved(int position);

	void onItemMoved(int fromPosition, int toPosition);

	void onItemInserted(int position);
}
