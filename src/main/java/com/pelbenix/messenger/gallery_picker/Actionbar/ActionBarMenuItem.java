/*
 * Builds one action bar icon whose click leads to one of three things. A search item opens an
 * EditText through the action bar and reports each step to searchListener. An item with sub items
 * shows them as a dropdown list. Any other item passes its id to the action bar. Sub items are
 * kept in a list and placed into a new popup each time it opens, and a sub item click dismisses
 * that popup before its id is reported.
 */
package com.pelbenix.messenger.gallery_picker.Actionbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarSearchListener;

/**
 * One icon of an ActionBarMenu. A click reports its id, opens its popup of sub items, or, for a
 * search item, opens the search field.
 */
public class ActionBarMenuItem extends FrameLayout {

    /**
     * While this is null, search events are simply not reported.
     */
    public ActionBarSearchListener searchListener;
    private final ActionBarMenu menu;
    private final int id;
    private final ImageView iconView;
    private boolean isSearchField;
    private EditText searchField;
    /**
     * The order here is the order of rows in the popup. A non-empty list makes a click open the
     * popup instead of reporting this item's id.
     */
    private final List<TextView> subItems = new ArrayList<>();
    /**
     * This is the most recently shown popup, kept so that a sub item click can dismiss it.
     */
    private PopupWindow popup;
    private int popupOffset;

    ActionBarMenuItem(Context context, ActionBarMenu menu, int id, int iconRes) {
        super(context);
        this.menu = menu;
        this.id = id;
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(iconRes);
        iconView.setColorFilter(menu.actionBar.getItemsColor());
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search takes precedence over sub items, and sub items over the item's own id.
                if (isSearchField) {
                    openSearch();
                } else if (!subItems.isEmpty()) {
                    showPopup();
                } else {
                    ActionBarMenuItem.this.menu.actionBar.onItemClick(ActionBarMenuItem.this.id);
                }
            }
        });
    }

    void setIconColor(int color) {
        iconView.setColorFilter(color);
    }

    /**
     * The field is built right away, so openSearch and onSearchClosed can use searchField without
     * a null check.
     */
    public ActionBarMenuItem enableSearch() {
        isSearchField = true;
        getSearchField();
        return this;
    }

    /**
     * Same as enableSearch, as are asSearchField and makeSearchField.
     */
    public ActionBarMenuItem enableSearchField() {
        return enableSearch();
    }

    public ActionBarMenuItem asSearchField() {
        return enableSearch();
    }

    public ActionBarMenuItem makeSearchField() {
        return enableSearch();
    }

    public EditText getSearchField() {
        // The field and its listeners are created once; later calls return the same EditText.
        if (searchField == null) {
            searchField = new EditText(getContext());
            searchField.setSingleLine(true);
            searchField.setBackground(null);
            searchField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            searchField.setTextColor(0xffffffff);
            searchField.setHintTextColor(0x88ffffff);
            searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Changes are reported only while the action bar's searchOpen flag is set, so
                    // text set while search is closed reaches no listener.
                    if (searchListener != null && menu.actionBar.searchOpen) {
                        searchListener.onSearchTextChanged(searchField);
                        searchListener.onTextChanged(searchField);
                        // Empty text also fires onSearchCleared, after both change callbacks.
                        if (s.length() == 0) {
                            searchListener.onSearchCleared();
                        }
                    }
                }
            });
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (searchListener != null) {
                        searchListener.onSearchPressed(searchField);
                        searchListener.onSearchSubmit(searchField);
                    }
                    // Every editor action is consumed, not only IME_ACTION_SEARCH.
                    return true;
                }
            });
        }
        return searchField;
    }

    /**
     * The action bar shows the field first, then onSearchExpand runs, then focus and keyboard are
     * requested, and onSearchExpanded comes last.
     */
    private void openSearch() {
        menu.actionBar.openSearchField(this);
        if (searchListener != null) {
            searchListener.onSearchExpand();
        }
        // The field is focused before showSoftInput, because the keyboard is requested for the
        // focused view.
        searchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        }
        if (searchListener != null) {
            searchListener.onSearchExpanded();
        }
    }

    /**
     * This assumes enableSearch was called, since searchField would otherwise be null here.
     */
    void onSearchClosed() {
        searchField.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
        if (searchListener != null) {
            searchListener.onSearchCollapse();
        }
    }

    /**
     * The tag holds subId so findSubItem can match it. The view is not attached anywhere until
     * showPopup puts it in the popup list.
     */
    public void addSubItem(final int subId, String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTag(subId);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(0xff212121);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int pad = menu.actionBar.dp(16);
        item.setPadding(pad, 0, pad, 0);
        item.setMinWidth(menu.actionBar.dp(196));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }
                menu.actionBar.onItemClick(subId);
            }
        });
        subItems.add(item);
    }

    private TextView findSubItem(int subId) {
        for (TextView item : subItems) {
            // The tag is unboxed to compare it. With duplicate ids, the first item added wins.
            if (((Integer) item.getTag()) == subId) {
                return item;
            }
        }
        return null;
    }

    /**
     * An unknown id is ignored. A GONE item stays in the popup list but takes no space.
     */
    public void hideSubItem(int subId) {
        TextView item = findSubItem(subId);
        if (item != null) {
            item.setVisibility(GONE);
        }
    }

    public void showSubItem(int subId) {
        TextView item = findSubItem(subId);
        if (item != null) {
            item.setVisibility(VISIBLE);
        }
    }

    public void setPopupOffset(int offset) {
        popupOffset = offset;
    }

    public void setSubMenuOffset(int offset) {
        popupOffset = offset;
    }

    /**
     * A new list and popup are built on every open.
     */
    private void showPopup() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xffffffff);
        for (TextView item : subItems) {
            // An item may still sit in the previous popup's list. A view can have only one parent,
            // so it is detached before being added here.
            if (item.getParent() != null) {
                ((LinearLayout) item.getParent()).removeView(item);
            }
            list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, menu.actionBar.dp(48)));
        }
        // Passing true makes the popup focusable, so touches outside it and the back key dismiss
        // it.
        popup = new PopupWindow(list, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setElevation(menu.actionBar.dp(4));
        // showAsDropDown places the popup below the item, and subtracting getHeight lifts its top
        // to the item's top. For example, with a 48dp item and an offset of 0, the popup covers
        // the item; an offset of 8dp starts it 8dp lower.
        popup.showAsDropDown(this, 0, popupOffset - getHeight());
    }
}
