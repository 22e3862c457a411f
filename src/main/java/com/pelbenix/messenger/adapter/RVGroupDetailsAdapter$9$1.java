/*
 * Receives the result of the hash request sent from the refresh icon. Failure shows a toast;
 * success is handled by the adapter's event subscriber.
 */
package com.pelbenix.messenger.adapter;

import unnamed.AppUtils;
import unnamed.Request2;
import unnamed.RequestCallback;

final class RVGroupDetailsAdapter$9$1 implements RequestCallback {

    final RVGroupDetailsAdapter$9 outer;

    RVGroupDetailsAdapter$9$1(RVGroupDetailsAdapter$9 outer) {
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
