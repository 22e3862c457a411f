/*
 * On click, closes the fragment's open panels and then opens a picker through AppUtils.openPicker
 * with 13 and 110, storing the result in pickerRequest.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.AppUtils;

final class ComposeFragment$3 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$3(final ComposeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.closePanels();
        this.fragment.pickerRequest = AppUtils.openPicker(this.fragment, 13, 110);
    }
}
