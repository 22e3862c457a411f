package unnamed;

/**
 * Listener interface for tabs.
 */
public interface CategoryTabListener {
    /**
     * Called when a tab is tapped.
     */
    void onTabClick(CategoryTab tab);

    /**
     * Called on long press, only when the tab's category id fails isValidId.
     */
    void onTabLongClick(CategoryTab tab);
}
