/*
 * Reports a request result tied to RVGroupDetailsAdapter$4. It shows one message on success and
 * another on failure, and changes no adapter state.
 */
package com.pelbenix.messenger.adapter;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.Request2;
import unnamed.RequestCallback;

public final class RVGroupDetailsAdapter$4$1 implements RequestCallback {

    final RVGroupDetailsAdapter$4 outer;

    public RVGroupDetailsAdapter$4$1(RVGroupDetailsAdapter$4 outer) {
        this.outer = outer;
    }

    @Override
    public final void onSuccess(Request2 request) {
        AppUtils.showMessage(SmsApp.appContext.getString(2131690023));
    }

    @Override
    public final void onFailure(Request2 request, Throwable throwable) {
        AppUtils.showMessage(SmsApp.appContext.getString(2131690022));
    }

}
