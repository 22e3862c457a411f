/*
 * Holds the row of icon items at the trailing end of an action bar. Every item is created through
 * addItem, which gives it the action bar's background and fixed size and then tells the action bar
 * the menu changed. Color changes reach the items through setItemsColor.
 */
package com.pelbenix.messenger.gallery_picker.Actionbar;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The icon items at the end of an ActionBar.
 */
public class ActionBarMenu extends LinearLayout {

    final ActionBar actionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        this.actionBar = actionBar;
        setOrientation(HORIZONTAL);
    }

    /**
     * Each item is 48dp wide and as tall as the menu. onMenuChanged runs only after the view is
     * attached, so the action bar sees the new item in place.
     */
    public ActionBarMenuItem addItem(int id, int iconRes) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), this, id, iconRes);
        item.setBackground(actionBar.createItemBackground());
        addView(item, new LayoutParams(actionBar.dp(48), LayoutParams.MATCH_PARENT));
        actionBar.onMenuChanged();
        return item;
    }

    /**
     * Only ActionBarMenuItem children are recolored; any other child view is left as it is.
     */
    void setItemsColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ActionBarMenuItem) {
                ((ActionBarMenuItem) getChildAt(i)).setIconColor(color);
            }
        }
    }
}
