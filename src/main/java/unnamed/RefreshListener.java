/*
 * Pulling to refresh clears the cache for the current market kind and then calls loadData, which
 * must fetch from the server; offline, it shows a toast and leaves the list unchanged.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MarketFragment2 owner;

    RefreshListener(MarketFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        if (AppUtils.isNetworkAvailable()) {
            // With the stored time reset to 0, loadData always goes to the network.
            MarketFragment2.resetCache(owner.isSticker);
            owner.loadData();
        } else {
            AppUtils.showToast(owner.getString(2131690553));
        }
    }
}
