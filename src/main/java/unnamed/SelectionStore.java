package unnamed;

import java.util.List;

/**
 * The chats picked into the chat list's categories, as the category pickers read them; the lists
 * are CategoryController's own, so a change made through one is seen by the other.
 */
public final class SelectionStore {

    private SelectionStore() {
    }

    /** The live list of chat ids in the category; adding to it puts a chat in the category. */
    public static List<Long> getConversations(long categoryId) {
        return CategoryController.getConversations(categoryId);
    }

    public static boolean containsConversation(long categoryId, long groupId) {
        return CategoryController.containsConversation(categoryId, groupId);
    }

    /** The category the chat list shows. */
    public static long getSelectedCategoryId() {
        return CategoryController.getSelectedCategoryId();
    }
}
