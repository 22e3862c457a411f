/*
 * Callback pair that reports an item and its list position on add or removal.
 */
package unnamed;

/**
 * Told when an item is added to or removed from a chat's list.
 */
public interface ChatItemListener extends ObjectIntListener {

    void onAdd(Object item, int position);

    void onRemove(Object item, int position);
}
