/*
 * Only onItemSelected is required; onItemClear forwards to onItemCleared, which does nothing
 * unless overridden.
 */
package unnamed;

/**
 * A list row that reacts to being picked up and dropped while the list is reordered by drag.
 */
public interface ItemTouchViewHolder {

    void onItemSelected();

    default void onItemClear() {
        onItemCleared();
    }

    default void onItemCleared() {
    }
}
