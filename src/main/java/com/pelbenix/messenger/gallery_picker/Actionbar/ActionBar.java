/*
 * Lays out a toolbar by hand in a FrameLayout. The back button, title block, search container and,
 * once createMenu runs, the menu are all pinned to the top and placed by margins. updateInsets
 * recomputes those margins from the status bar option, the back button's visibility and the menu's
 * item count, so every change to these must call it. onMeasure fixes the height at the bar height
 * plus the status bar space. Search mode swaps the title and menu for an item's search field until
 * closeSearchField restores them and tells the item.
 */
package com.pelbenix.messenger.gallery_picker.Actionbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ActionBarDelegate;

/**
 * Toolbar drawn in code: a back button, a title with an optional subtitle and a menu of icon items,
 * one of which may open a search field across the bar. Clicks go to the delegate, the back button
 * as id -1.
 */
public class ActionBar extends FrameLayout {

    /**
     * Set only by openSearchField and cleared only by closeSearchField; the back button reads it.
     */
    public boolean searchOpen;
    private final ImageView backButton;
    private final LinearLayout titleLayout;
    private final TextView titleView;
    private final TextView subtitleView;
    private final FrameLayout searchContainer;
    private ActionBarMenu menu;
    private ActionBarMenuItem searchItem;
    private ActionBarDelegate delegate;
    private boolean occupyStatusBar;
    /**
     * Opaque white until setItemsColor is called; setBackButtonImage tints the button with it.
     */
    private int itemsColor = 0xffffffff;
    /**
     * Zero until set, so the pressed state draws a fully transparent color.
     */
    private int itemsBackgroundColor;
    private final int barHeight;

    public ActionBar(Context context) {
        super(context);
        // 56dp in pixels, the height of every child row; the status bar space is added on top of
        // it.
        barHeight = dp(56);
        backButton = new ImageView(context);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setVisibility(GONE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While searching, back leaves search mode instead of reporting -1 to the
                // delegate.
                if (searchOpen) {
                    closeSearchField();
                } else {
                    onItemClick(-1);
                }
            }
        });
        addView(backButton, new LayoutParams(dp(54), barHeight, Gravity.START | Gravity.TOP));

        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xffffffff);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleLayout.addView(titleView);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subtitleView.setTextColor(0xffffffff);
        subtitleView.setSingleLine(true);
        subtitleView.setVisibility(GONE);
        titleLayout.addView(subtitleView);
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));

        searchContainer = new FrameLayout(context);
        searchContainer.setVisibility(GONE);
        addView(searchContainer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
        // Must run after all three children are added, because it edits their layout params. menu
        // is still null here, so the end margin is 0.
        updateInsets();
    }

    int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private int statusBarHeight() {
        if (!occupyStatusBar) {
            return 0;
        }
        // Looks up the platform dimension by name and uses 24dp when it isn't found.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : dp(24);
    }

    private void updateInsets() {
        int top = statusBarHeight();
        // The title starts past the 54dp back button when that button shows, otherwise at 16dp.
        int start = backButton.getVisibility() == VISIBLE ? dp(64) : dp(16);
        // Reserves one 48dp slot per menu child: three items at density 2.0 reserve 288 px, so the
        // title ellipsizes before them.
        int end = menu != null ? menu.getChildCount() * dp(48) : 0;
        ((LayoutParams) backButton.getLayoutParams()).topMargin = top;
        LayoutParams titleParams = (LayoutParams) titleLayout.getLayoutParams();
        titleParams.topMargin = top;
        titleParams.setMarginStart(start);
        titleParams.setMarginEnd(end);
        LayoutParams searchParams = (LayoutParams) searchContainer.getLayoutParams();
        searchParams.topMargin = top;
        searchParams.setMarginStart(start);
        // The search field keeps only a small end gap because the menu is hidden while it is open.
        searchParams.setMarginEnd(dp(8));
        if (menu != null) {
            ((LayoutParams) menu.getLayoutParams()).topMargin = top;
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height whatever the parent offers: 56dp plus the status bar height, or just
        // 56dp when occupyStatusBar is false.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barHeight + statusBarHeight(), MeasureSpec.EXACTLY));
    }

    public void setOccupyStatusBar(boolean occupy) {
        occupyStatusBar = occupy;
        updateInsets();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        // Null or empty hides the subtitle, leaving the title alone in the block.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public void setSubtitleColor(int color) {
        subtitleView.setTextColor(color);
    }

    public void setBackButtonImage(int resId) {
        backButton.setImageResource(resId);
        backButton.setColorFilter(itemsColor);
        // Showing the back button shifts the title, hence the updateInsets call.
        backButton.setVisibility(VISIBLE);
        backButton.setBackground(createItemBackground());
        updateInsets();
    }

    public void setItemsColor(int color, boolean actionMode) {
        itemsColor = color;
        backButton.setColorFilter(color);
        if (menu != null) {
            menu.setItemsColor(color);
        }
    }

    int getItemsColor() {
        return itemsColor;
    }

    public void setItemsBackgroundColor(int color, boolean actionMode) {
        itemsBackgroundColor = color;
        // Each view gets a fresh drawable, since one Drawable instance keeps a single state and
        // bounds.
        backButton.setBackground(createItemBackground());
        if (menu != null) {
            for (int i = 0; i < menu.getChildCount(); i++) {
                menu.getChildAt(i).setBackground(createItemBackground());
            }
        }
    }

    /** Press feedback of the bar's buttons. */
    Drawable createItemBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(itemsBackgroundColor));
        return drawable;
    }

    public void setActionBarMenuOnItemClick(ActionBarDelegate delegate) {
        this.delegate = delegate;
    }

    /** Each listener overrides the callback it uses; the others do nothing. */
    void onItemClick(int id) {
        // The same id reaches all three callbacks in order; without a delegate, clicks are
        // dropped.
        if (delegate != null) {
            delegate.onItemClick(id);
            delegate.onMenuItemClick(id);
            delegate.onOptionSelected(id);
        }
    }

    public ActionBarMenu createMenu() {
        if (menu == null) {
            // The menu is created and added once, at the top end; later calls return the same
            // menu.
            menu = new ActionBarMenu(getContext(), this);
            addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.TOP));
            updateInsets();
        }
        return menu;
    }

    void onMenuChanged() {
        updateInsets();
    }

    /** Shows the search field of the item across the bar in place of the title. */
    void openSearchField(ActionBarMenuItem item) {
        searchItem = item;
        searchOpen = true;
        searchContainer.removeAllViews();
        View field = item.getSearchField();
        // A view can have only one parent, so the field is detached from its old parent before
        // addView.
        if (field.getParent() != null) {
            ((android.view.ViewGroup) field.getParent()).removeView(field);
        }
        searchContainer.addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        searchContainer.setVisibility(VISIBLE);
        // Title and menu are hidden so the field spans the bar between the back button and the end
        // gap.
        titleLayout.setVisibility(GONE);
        if (menu != null) {
            menu.setVisibility(GONE);
        }
    }

    public boolean isSearchFieldVisible() {
        return searchOpen;
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void closeSearchField() {
        // Repeated calls do nothing, so the item hears of the close only once per opening.
        if (!searchOpen) {
            return;
        }
        searchOpen = false;
        searchContainer.setVisibility(GONE);
        titleLayout.setVisibility(VISIBLE);
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        if (searchItem != null) {
            // searchItem is kept after closing; the next openSearchField replaces it.
            searchItem.onSearchClosed();
        }
    }

    public void closeSearch() {
        closeSearchField();
    }
}
