/*
 * Attached to the market list, it checks again on every scroll-state change whether the fragment's
 * swipe refresh may run.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Pull-to-refresh is allowed only when the first item is fully visible, so scrolling up mid-list
 * does not trigger it.
 */
final class MarketScrollListener extends RecyclerView.OnScrollListener {
    final MarketFragment2 owner;
    final LinearLayoutManager layoutManager;

    MarketScrollListener(MarketFragment2 owner, LinearLayoutManager layoutManager) {
        super();
        this.owner = owner;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Example: once item 0 is scrolled partly off screen, this position is no longer 0 (it is
        // -1 when no item is fully visible), so refresh is disabled.
        owner.swipeRefresh.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
    }
}
