/*
 * Runs before the chat picker view is built. When the arguments carry no CategoryId, it creates
 * and saves a new category and writes its id and title back into the arguments, so the parent
 * fragment's view opens on that category. The new category is added to the stored list, given a
 * cache list, saved and announced with a CategoriesChangedEvent.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

/**
 * Adds a new category with the caption given as CategoryCaption and lets the user pick the chats
 * that go into it.
 */
public final class SearchFragment extends CategoryItemsFragment {

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Checking for CategoryId makes a recreated fragment reuse the category already written to
        // its arguments instead of creating another. Without arguments, no category is created.
        if (arguments != null && !arguments.containsKey("CategoryId")) {
            String caption = arguments.getString("CategoryCaption", "");
            Category category = createCategory(caption);
            arguments.putLong("CategoryId", category.id);
            arguments.putString("CategoryTitle", category.title);
        }
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    private static Category createCategory(String caption) {
        long id = 0L;
        for (Category existing : CategoryController.getCategories()) {
            // The new id is one past the largest existing id: ids 0 and 3 give 4, and with no
            // categories the id is 0.
            id = Math.max(id, existing.id + 1);
        }
        Category category = new Category();
        category.id = id;
        category.title = caption;
        category.groupIds = new ArrayList<>();
        CategoryController.getCategories().add(category);
        // The chat list's cache keeps a list per category; the confirm step fills this one.
        ChatroomCache.ensureCategory(category.id);
        // Saved after the add, so the stored list includes the new category.
        CategoryController.saveCategories(CategoryController.getCategories());
        SmsApp.getClientConfig().post(new CategoriesChangedEvent());
        return category;
    }
}
