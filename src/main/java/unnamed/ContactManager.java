/*
 * Static helper with no instances. It builds a new list on each call from CategoryController's
 * categories, keeping only those whose id fails CategoryController.isValidId.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists a message can be saved to as a favourite: the user's own categories.
 */
public final class ContactManager {

    private ContactManager() {
    }

    public static List<Category> getFavoriteLists() {
        List<Category> lists = new ArrayList<>();
        for (Category category : CategoryController.getCategories()) {
            if (!CategoryController.isValidId(category.id)) {
                lists.add(category);
            }
        }
        return lists;
    }
}
