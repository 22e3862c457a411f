/*
 * Holds two references and nothing else. The list is stored as passed, not copied, so changes made
 * through either holder are seen by both.
 */
package unnamed;

import android.widget.TextView;

import java.util.List;

/**
 * The selection of a chat picker as its results list sees it: the picked items, shared with the
 * picker, and the counter that shows how many are picked.
 */
public final class SelectionTracker {
    public final List<Object> selectedItems;
    /**
     * Not final, so the counter view can be replaced after construction.
     */
    public TextView counterView;

    public SelectionTracker(List<Object> selectedItems, TextView counterView) {
        this.selectedItems = selectedItems;
        this.counterView = counterView;
    }
}
