/*
 * Builds a horizontal strip of category tabs and adds categories to the shared list kept by
 * CategoryController. createView must run before the strip can refresh, because it creates the
 * RecyclerView and the CategoryHost adapter that createCategory and the bus handler later notify.
 * createCategory saves the grown list and posts CategoriesChangedEvent on the client bus. It then
 * refreshes and scrolls the strip itself, and onEventMainThread redraws the tabs whenever that
 * event arrives.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import unnamed.CategoriesChangedEvent;
import unnamed.Category;
import unnamed.CategoryController;
import unnamed.CategoryHost;

/**
 * The strip of chat categories above the chat list: one tab per category and, at its end, a button
 * that adds a category.
 */
public class CategorySegment {

    public boolean addButtonEnabled = true;
    private final Context context;
    private RecyclerView recyclerView;
    private CategoryHost adapter;

    public CategorySegment(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static Context getHostContext(CategorySegment segment) {
        return segment.context;
    }

    public View createView(Fragment fragment) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 4 dp in pixels; at density 2.0 this is 8 px on every side.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        recyclerView.setPadding(padding, padding, padding, padding);
        // Lets tabs scroll through the padding instead of being cut at its inner edge.
        recyclerView.setClipToPadding(false);
        adapter = new CategoryHost(this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /** Appends a category with the given name after the others and saves the list. */
    public static void createCategory(CategorySegment segment, String title) {
        // The new id is one more than the largest existing id, so it stays unique even when ids
        // have gaps: ids 1, 3 and 7 give 8, and an empty list gives 1.
        long maxId = 0;
        for (Category existing : CategoryController.getCategories()) {
            maxId = Math.max(maxId, existing.id);
        }
        Category category = new Category();
        category.id = maxId + 1;
        category.title = title;
        // The order is the count before adding, which places the category last: with three
        // categories it gets order 3.
        category.order = CategoryController.getCategories().size();
        category.groupIds = new ArrayList<>();
        // The category goes into the list getCategories returns, and that list is what gets saved
        // next.
        CategoryController.getCategories().add(category);
        CategoryController.saveCategories(CategoryController.getCategories());
        SmsApp.getClientConfig().post(new CategoriesChangedEvent());
        // Before createView there is no adapter and no RecyclerView, so the category is only
        // stored and announced.
        if (segment.adapter != null) {
            segment.adapter.notifyDataSetChanged();
            // Scrolls to the last adapter position so the end of the strip is in view.
            segment.recyclerView.scrollToPosition(segment.adapter.getItemCount() - 1);
        }
    }

    /** Background of a tab: filled in its color when selected, outlined otherwise. */
    public static Drawable createBackground(boolean selected, int color) {
        // A color of 0 means the tab has no color of its own, so it takes the app's primary color.
        int tabColor = color == 0 ? SmsApp.getPrimaryColor() : color;
        GradientDrawable drawable = new GradientDrawable();
        // A radius of 100 px fully rounds the short ends of any tab under 200 px tall.
        drawable.setCornerRadius(100);
        if (selected) {
            drawable.setColor(tabColor);
        } else {
            // Unselected tabs are transparent inside, with a 2 px ring in the tab color.
            drawable.setColor(0);
            drawable.setStroke(2, tabColor);
        }
        return drawable;
    }

    /**
     * EventBus delivers this on the main thread, where adapter changes must happen; before
     * createView the adapter is null and the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CategoriesChangedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
