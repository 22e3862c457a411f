/*
 * Shows one category as a tab whose title color, background and unread badge follow the category's
 * state. updateSelection marks the category muted when it is the selected one and recolors the
 * tab, and updateBadge then shows or hides the counter using that flag. Both run again from
 * main-thread bus events: a BadgeEvent for this tab's category refreshes the badge, and any
 * CategorySelected event refreshes both.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.view.CategorySegment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Category tab views.
 */
@SuppressLint("ViewConstructor")
public final class CategoryTab extends LinearLayout {
    final CategorySegment segment;
    /**
     * category, titleView and badgeView are not set by the constructor and must be assigned before
     * the update methods or event handlers run, since all of them dereference these fields.
     */
    Category category;
    CategoryHost host;
    /**
     * Used by the long-click listener as an index into CategoryController.getCategories().
     */
    public int categoryId;
    EmojiTextViewUnparsed titleView;
    TextView badgeView;
    CategoryTabListener listener;

    public CategoryTab(CategorySegment segment, Context context, CategoryHost host) {
        super(context);
        this.segment = segment;
        this.host = host;
    }

    final void updateSelection() {
        if (category.id == CategoryController.getSelectedCategoryId())
            category.muted = true;
        else category.muted = false;

        // A zero unread value falls back to the app's primary color; any other value is used
        // directly as the color.
        int textColor = category.unread == 0 ? SmsApp.getPrimaryColor() : category.unread;
        // The selected tab always gets the selected-title color, which replaces the unread-derived
        // one.
        int backColor = category.muted ? AppUtils.getColor(R.color.title_text_selected) : textColor;
        titleView.setTextColor(backColor);
        AppUtils.setBackground(this, CategorySegment.createBackground(category.muted, category.unread));
    }

    final void updateBadge() {
        new StringBuilder("categoryId=").append(category.id).append("  badgeCount=").append(category.badge);
        // categories 2, 0 and 1 never show a badge
        if (category.badge > 0
                && category.id != 2L
                && category.id != 0L
                && category.id != 1L) {
            badgeView.setText(AppUtils.formatCount(category.badge));
            AppUtils.setBackground(badgeView, AppUtils.getDrawable(category.muted ? R.drawable.segment_counter_selected : R.drawable.segment_counter_bg));
            badgeView.setTextColor(category.muted ? Color.parseColor("#e64a26") : Color.WHITE);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }


    @SuppressWarnings({"unused", "UnusedDeclaration"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(BadgeEvent event) {
        if(category.id == event.categoryId){
            updateBadge();
        }
    }

    /**
     * Any CategorySelected event refreshes the selection first and then the badge, because the badge
     * drawable and text color read the muted flag that updateSelection sets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(CategorySelected event) {
        updateSelection();
        updateBadge();
    }


}
