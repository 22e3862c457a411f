/*
 * Receives the result of the hash request that the adapter sends after a group turns private.
 * Failure shows a toast; success needs no action because the reply reaches onEventMainThread.
 */
package com.pelbenix.messenger.adapter;

import unnamed.AppUtils;
import unnamed.Request2;
import unnamed.RequestCallback;

final class RVGroupDetailsAdapter$18 implements RequestCallback {

    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$18(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onFailure(Request2 request, Throwable throwable) {
        AppUtils.showToast(2131690072);
    }

    @Override
    public final void onSuccess(Request2 request) {

    }
}
