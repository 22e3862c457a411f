/*
 * Holds a ResultsAdapter2 row that wraps a horizontal scroll view, looked up once by its
 * hz_recycler_view id so the adapter can reach it without another lookup.
 */
package unnamed;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.pelbenix.messenger.R;

public final class ScrollViewHolder extends BaseViewHolder2 {
    final ResultsAdapter2 host;
    HorizontalScrollView scrollView;

    public ScrollViewHolder(ResultsAdapter2 parent, View container) {
        super(container);
        host = parent;
        scrollView = (HorizontalScrollView) container.findViewById(R.id.hz_recycler_view);
    }
}
