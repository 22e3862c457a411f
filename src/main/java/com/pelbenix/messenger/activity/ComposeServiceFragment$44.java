/*
 * Click handler that opens a confirmation dialog from AppUtils.dialogBuilder, with its title,
 * content and button labels taken from string resources. Only the positive button is given an
 * action: ComposeServiceFragment$25 on the same fragment.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.view.View;

import unnamed.AppUtils;

final class ComposeServiceFragment$44 implements View.OnClickListener
{
    final ComposeServiceFragment fragment;
    
    ComposeServiceFragment$44(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        final ComposeServiceFragment fragment = this.fragment;
        AppUtils.dialogBuilder((Context)fragment.getActivity()).title(2131689965).content(2131690949).positiveText(2131691096).negativeText(2131690537).onPositive(new ComposeServiceFragment$25(fragment)).show();
    }
}
