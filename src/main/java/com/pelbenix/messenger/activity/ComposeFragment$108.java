/*
 * Click listener that flips the given checkbox's checked state, so a tap on whatever view it is
 * attached to toggles the box.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.rey.material.widget.CheckBox;

final class ComposeFragment$108
implements View.OnClickListener {
    final ComposeFragment fragment;
    final CheckBox checkBox;

    ComposeFragment$108(ComposeFragment composeFragment, CheckBox checkBox) {
        this.fragment = composeFragment;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
