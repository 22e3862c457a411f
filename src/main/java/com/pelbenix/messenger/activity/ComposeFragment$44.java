/*
 * Closes the emoji panel, restores adjust-resize soft-input mode and returns focus to edt_body.
 * Nothing happens once the fragment has no activity.
 */
package com.pelbenix.messenger.activity;

import android.view.View;
import android.view.WindowManager;

final class ComposeFragment$44
        implements Runnable {
    final ComposeFragment composeFragment;

    ComposeFragment$44(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.composeFragment.getActivity() != null) {
            if (this.composeFragment.lnemoji != null) {
                this.composeFragment.lnemoji.setVisibility(View.GONE);
            }
            // ComposeFragment$54 switches to SOFT_INPUT_ADJUST_NOTHING and posts this runnable 400
            // ms later, so the window resizes for the keyboard again.
            this.composeFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            if (this.composeFragment.edt_body != null) {
                this.composeFragment.edt_body.requestFocus();
            }
        }
    }
}
