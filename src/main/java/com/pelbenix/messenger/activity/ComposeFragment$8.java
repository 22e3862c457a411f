/*
 * Click handler for the attach control. It dismisses open panels first, then shows the attach menu
 * for attachItem.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$8 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$8(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.dismissPanels();
        this.fragment.showAttachMenu(this.fragment.attachItem);
    }
}
