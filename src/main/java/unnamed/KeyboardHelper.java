/*
 * Looks up the InputMethodManager through the activity on each call; setVisible and toggleInput
 * are aliases of setImeVisibility.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view of the given activity.
 */
public class KeyboardHelper {

    private final Activity activity;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    /** Shows the keyboard for the view (focusing it first) or hides it. */
    public void setImeVisibility(final View view, boolean visible) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        if (visible) {
            view.requestFocus();
            // Focus is requested first, and the show call is posted to the view's queue, so it
            // runs after the current UI work rather than inside it.
            view.post(() -> manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT));
        } else {
            // Hiding goes by the view's window token, so any view attached to the same window
            // serves.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setVisible(View view, boolean visible) {
        setImeVisibility(view, visible);
    }

    public void toggleInput(View view, boolean visible) {
        setImeVisibility(view, visible);
    }
}
