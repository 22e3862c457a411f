/*
 * Click handler that refreshes the input panel and then shows panel 3, in that order.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$55
        implements View.OnClickListener {
    final ComposeFragment composeFragment;

    ComposeFragment$55(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void onClick(View paramView) {
        this.composeFragment.updateInputPanel();
        this.composeFragment.showPanel((byte) 3);
    }
}
