/*
 * Opens group media for this adapter's groupId when the admin-role gallery row is clicked. It
 * calls the parent fragment, cast to ComposeFragment.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;

final class RVGroupDetailsAdapter$25 implements View.OnClickListener {
    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$25(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ((ComposeFragment) adapter.fragment.getParentFragment()).openGroupMedia(adapter.groupId);
    }

}
