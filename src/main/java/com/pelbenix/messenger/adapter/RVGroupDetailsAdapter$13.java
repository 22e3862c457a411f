/*
 * Shows the link tooltip popup when the owner's link row is long-pressed.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

final class RVGroupDetailsAdapter$13 implements View.OnLongClickListener {

    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$13(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        adapter.showLinkPopup(view);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
