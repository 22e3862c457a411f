/*
 * Click handler that passes true to the fragment's prepareSelectedMessages.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeServiceFragment$3
implements View.OnClickListener {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$3(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onClick(View view) {
        // Whatever true selects is decided inside prepareSelectedMessages.
        this.fragment.prepareSelectedMessages(true);
    }
}
