/*
 * Receives the result of the request that sets the group to "public". Failure shows a toast;
 * onSuccess does nothing here, because the reply is matched through pendingRequestId in the
 * adapter.
 */
package com.pelbenix.messenger.adapter;

import unnamed.AppUtils;
import unnamed.Request2;
import unnamed.RequestCallback;

final class RVGroupDetailsAdapter$15$2$1 implements RequestCallback {

    final RVGroupDetailsAdapter$15$2 outer;

    RVGroupDetailsAdapter$15$2$1(RVGroupDetailsAdapter$15$2 outer) {
        this.outer = outer;
    }

    @Override
    public final void onFailure(Request2 request, Throwable throwable) {
        AppUtils.showToast(2131690072);
    }

    @Override
    public final void onSuccess(Request2 request) {

    }
}
