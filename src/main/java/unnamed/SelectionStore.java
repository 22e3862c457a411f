/*
 * Static front over CategoryController for the category pickers. It returns a category's chat ids
 * as a separate list, tests whether a chat belongs to a category, and reports the category the
 * chat list shows.
 */
package unnamed;

import java.util.List;

/**
 * The chats picked into the chat list's categories, as the category pickers read them.
 */
public final class SelectionStore {

    private SelectionStore() {
    }

    /**
     * A copy of the category's chat ids: the picker ticks chats in it, and only its confirm step
     * (CategoryItemsFragment) replaces the category's chats with them.
     */
    public static List<Long> getConversations(long categoryId) {
        return new java.util.ArrayList<>(CategoryController.getConversations(categoryId));
    }

    /**
     * Asks the controller directly, so it reflects the saved category rather than a picker's
     * unconfirmed ticks.
     */
    public static boolean containsConversation(long categoryId, long groupId) {
        return CategoryController.containsConversation(categoryId, groupId);
    }

    /** The category the chat list shows. */
    public static long getSelectedCategoryId() {
        return CategoryController.getSelectedCategoryId();
    }
}
