/*
 * Receives the market list reply: on success it rebuilds the fragment's list, caches the body with
 * the current time when AppUtils.isValidResponse accepts it, and stops the refresh spinner. On
 * failure it stops the spinner, hides the loading view, sets the empty view from the adapter count
 * and toasts the server's message.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

final class ServiceResponseCallback implements ResponseCallback {
    final MarketFragment2 owner;

    ServiceResponseCallback(MarketFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Result result) {
        // The body is parsed before the validity check, so a reply that fails the check is still
        // shown, but it is not cached.
        owner.handleResponse(result.message);
        if (AppUtils.isValidResponse(result.message)) {
            MarketFragment2.saveResponse(result.message, System.currentTimeMillis(), owner.isSticker);
        }
        if (owner.swipeRefresh != null && owner.swipeRefresh.isRefreshing()) {
            owner.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public final void onFailure(Result result) {
        if (owner.swipeRefresh != null && owner.swipeRefresh.isRefreshing()) {
            owner.swipeRefresh.setRefreshing(false);
        }
        try {
            if (owner.isVisible()) {
                owner.loadingView.setVisibility(View.GONE);
                // Items already in the adapter stay visible after a failed reload.
                if (owner.adapter.getItemCount() == 0) {
                    owner.emptyView.setVisibility(View.VISIBLE);
                } else {
                    owner.emptyView.setVisibility(View.GONE);
                }
                AppUtils.showToast(new JSONObject(result.message).getString("message"));
            }
        } catch (Exception x) {
            ErrorLogger.log(x);
        }
    }
}
