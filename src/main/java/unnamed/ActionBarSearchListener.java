/*
 * The empty default bodies let a subclass override only what it needs. The EditText callbacks hand
 * over the search field so the handler can read its text.
 */
package unnamed;

import android.widget.EditText;

/**
 * Callbacks of the action bar's search field: a listener overrides the ones it reacts to.
 */
public abstract class ActionBarSearchListener {

    public ActionBarSearchListener() {
    }

    public void onSearchExpand() {
    }

    public void onSearchExpanded() {
    }

    public void onSearchCollapse() {
    }

    public void onSearchCleared() {
    }

    public void onSearchPressed(EditText editText) {
    }

    public void onSearchSubmit(EditText editText) {
    }

    public void onSearchTextChanged(EditText editText) {
    }

    public void onTextChanged(EditText editText) {
    }
}
