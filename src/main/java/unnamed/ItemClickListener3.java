/*
 * Both callbacks receive only the item position, with likes reported apart from clicks.
 */
package unnamed;

/**
 * Click and like on an item of the gallery.
 */
public interface ItemClickListener3 {

    void onItemClick(int position);

    void onLikeClick(int position);
}
