/*
 * Wraps a ResultsAdapter2 row view and sets it GONE at creation, so the row takes no space in the
 * list.
 */
package unnamed;

import android.view.View;

final class HiddenViewHolder extends BaseViewHolder2 {
    final ResultsAdapter2 parent;

    public HiddenViewHolder(ResultsAdapter2 inflater, View view) {
        super(view);
        this.parent = inflater;
        view.setVisibility(View.GONE);
    }
}
