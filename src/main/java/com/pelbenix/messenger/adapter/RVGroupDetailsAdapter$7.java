/*
 * Opens the add-members screen of the parent ComposeFragment from the owner-role row. It passes
 * the current fragment and the fixed arguments 0, true, 0, true.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;

final class RVGroupDetailsAdapter$7 implements View.OnClickListener {

    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$7(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ((ComposeFragment) adapter.fragment.getParentFragment()).openAddMembers(adapter.fragment, 0, true, 0, true);
    }
}
