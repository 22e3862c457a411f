/*
 * Click handler that opens a confirmation dialog with agree and ignore buttons. Agree runs
 * ComposeFragment$105, and ignore only closes the dialog. Nothing is shown without an activity.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.view.View;

import com.pelbenix.messenger.R;

import unnamed.AppUtils;

final class ComposeFragment$51
        implements View.OnClickListener {
    final ComposeFragment composeFragment;

    ComposeFragment$51(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void onClick(View view) {
        ComposeFragment composeFragment = this.composeFragment;
        if (composeFragment.getActivity() != null) {
            AppUtils.createDialogBuilder((Context) composeFragment.getActivity())
                    .content(composeFragment.getString(R.string.agreed))
                    .positiveText(R.string.agree
                    ).negativeText(R.string.ignore)
                    .onPositive(new ComposeFragment$105(composeFragment)).show();
        }

    }
}
