/*
 * Handles a tap on the owner's lnEmpty row by showing a confirmation dialog with a title, a body,
 * and positive and negative buttons. Only the positive button runs GroupDeleteCallback, which
 * receives this object; the negative button just closes the dialog.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.GroupDeleteCallback;

public final class RVGroupDetailsAdapter$4 implements View.OnClickListener {

    public final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$4(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.dialogBuilder(adapter.fragment.getContext())
                .title(SmsApp.appContext.getString(2131690020))
                .content(SmsApp.appContext.getString(2131690021))
                .positiveText(2131691096)
                .negativeText(2131690537)
                .onPositive(new GroupDeleteCallback(this))
                .show();
    }

}
