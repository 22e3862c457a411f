/*
 * Drops every click that arrives after one has been accepted, until the view's message queue has
 * run the re-enable step. The flag is static, so all instances share it: one accepted click blocks
 * clicks on every view using this listener until that step runs.
 */
package unnamed;

import android.view.View;

/**
 * Click listener of the view bindings that drops clicks arriving before the current one is
 * handed on (within the same frame).
 */
public abstract class DebouncingClickListener implements View.OnClickListener {

    static boolean enabled = true;
    private static final Runnable ENABLE_AGAIN = () -> enabled = true;

    public DebouncingClickListener() {
    }

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            // The posted runnable runs after the messages already queued, so clicks waiting in the
            // same pass are dropped.
            v.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    /**
     * Subclasses override this or onDebouncedClick; the default passes the click on to
     * onDebouncedClick.
     */
    public void doClick(View v) {
        onDebouncedClick(v);
    }

    public void onDebouncedClick(View v) {
    }
}
