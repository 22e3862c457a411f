/*
 * Does the same steps as ComposeFragment$44, but uses lnemoji and edt_body unchecked. Both views
 * must therefore be set whenever the fragment has an activity.
 */
package com.pelbenix.messenger.activity;

import android.view.View;
import android.view.WindowManager;

final class ComposeFragment$45
        implements Runnable {
    final ComposeFragment composeFragment;

    ComposeFragment$45(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.composeFragment.getActivity() != null) {
            this.composeFragment.lnemoji.setVisibility(View.GONE);
            this.composeFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.composeFragment.edt_body.requestFocus();
        }
    }
}
