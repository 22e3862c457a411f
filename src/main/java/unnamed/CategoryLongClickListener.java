/*
 * Handles long presses on a category tab and reports them to the tab's listener only when the
 * tab's category id fails CategoryController.isValidId.
 */
package unnamed;

import android.view.View;

/**
 * Long click listener for tabs.
 */
final class CategoryLongClickListener implements View.OnLongClickListener {
    private final CategoryTab tab;

    CategoryLongClickListener(CategoryTab tab) {
        this.tab = tab;
    }

    @Override
    public final boolean onLongClick(View view) {
        // categoryId is used as an index into the category list; returning false leaves the long
        // press unconsumed.
        boolean result =
                !CategoryController.isValidId(
                        CategoryController.getCategories().get(tab.categoryId).id);
        if (result) {
            tab.listener.onTabLongClick(tab);
        }

        return result;
    }
}
