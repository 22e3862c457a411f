/*
 * Runs when the user confirms deleting a category. It removes the category by id through
 * CategoryController, tells the adapter which row went away, and hides the list once it is empty.
 * The adapter, category and row position are fixed when the dialog is built.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DeleteConfirmCallback implements MaterialDialog.SingleButtonCallback {

    private final CategoryAdapter adapter;

    private final Category category;

    private final int position;


    DeleteConfirmCallback(CategoryAdapter adapter, Category category, int position) {
        this.adapter = adapter;
        this.category = category;
        this.position = position;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        CategoryController.removeCategory(category.id);
        adapter.notifyItemRemoved(position);
        // Rebinds every remaining row so listeners that captured a Category at bind time match the
        // new order.
        adapter.notifyItemRangeChanged(0, CategoryController.getCategories().size());
        if (CategoryController.getCategories().size() == 0) {
            adapter.fragment.recyclerView.setVisibility(View.GONE);
        } else {
            adapter.fragment.recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
