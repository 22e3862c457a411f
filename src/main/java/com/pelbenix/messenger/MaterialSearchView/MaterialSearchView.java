/*
 * Builds its whole UI in code: a collapsed search icon, and a hidden bar holding a single-line
 * text field and a close button. open() and close() swap which of the two shows, move focus and
 * the soft keyboard, and notify the SearchViewListener. While the bar is open, every text change
 * goes to both the SearchQueryListener and the ItemChecker, and the keyboard's action goes to both
 * as a submit. The returned value says whether either of them handled it. isOpen is the one piece
 * of state that the watchers and both toggles read.
 */
package com.pelbenix.messenger.MaterialSearchView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ItemChecker;
import unnamed.SearchQueryListener;
import unnamed.SearchViewListener;

/**
 * Search bar: a search icon that opens into a text field with a close button; typed text and
 * submits go to the query listener.
 */
public class MaterialSearchView extends FrameLayout {

    /**
     * Public and writable; open() and close() return early on it, so setting it from outside turns
     * the next matching toggle into a no-op.
     */
    public boolean isOpen;
    private final ImageView searchButton;
    private final LinearLayout searchBar;
    private final EditText input;
    private SearchViewListener searchViewListener;
    private SearchQueryListener queryListener;
    private ItemChecker checkerListener;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels, e.g. 144 px at density 3.0; both icon buttons use it as their square
        // size.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        searchButton = new ImageView(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setScaleType(ImageView.ScaleType.CENTER);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        addView(searchButton, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));

        searchBar = new LinearLayout(context);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        searchBar.setGravity(Gravity.CENTER_VERTICAL);
        searchBar.setBackgroundColor(0xffffffff);
        // Starts hidden, so only the search icon shows until open() runs.
        searchBar.setVisibility(GONE);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setBackground(null);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // close() clears the text with setText, which fires this watcher; isOpen is
                // cleared before that call, so the clearing never reaches the listeners as an
                // empty query.
                if (isOpen) {
                    if (queryListener != null) {
                        queryListener.onQueryTextChange(s.toString());
                    }
                    if (checkerListener != null) {
                        checkerListener.isEnabled(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Neither actionId nor event is read here, so every editor action from the field
                // counts as a submit.
                String query = v.getText().toString();
                boolean handled = false;
                if (queryListener != null) {
                    handled = queryListener.onQueryTextSubmit(query);
                }
                if (checkerListener != null) {
                    // The |= still runs isSelected when the query listener already handled the
                    // submit; returning true tells the text view the action was consumed.
                    handled |= checkerListener.isSelected(query);
                }
                return handled;
            }
        });
        // Width 0 with weight 1 lets the field take all the width the close button leaves.
        searchBar.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        searchBar.addView(closeButton, new LinearLayout.LayoutParams(size, size));
        addView(searchBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setOnQueryTextListener(SearchQueryListener listener) {
        queryListener = listener;
    }

    /** The forward screen takes its query callbacks through the list checker: isSelected on submit, isEnabled on change. */
    public void setOnQueryTextListener(ItemChecker listener) {
        checkerListener = listener;
    }

    public void setSearchActive(boolean active) {
        if (active) {
            open();
        } else {
            close();
        }
    }

    private void open() {
        // A second open does nothing, so onSearchOpened fires once for each open.
        if (isOpen) {
            return;
        }
        isOpen = true;
        searchButton.setVisibility(GONE);
        searchBar.setVisibility(VISIBLE);
        // Focus comes first because showSoftInput acts on a view that holds focus.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
        if (searchViewListener != null) {
            searchViewListener.onSearchOpened();
        }
    }

    public void close() {
        // A second close does nothing, so onSearchClosed fires once and the text is cleared once.
        if (!isOpen) {
            return;
        }
        isOpen = false;
        input.setText("");
        input.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        searchBar.setVisibility(GONE);
        searchButton.setVisibility(VISIBLE);
        if (searchViewListener != null) {
            searchViewListener.onSearchClosed();
        }
    }
}
