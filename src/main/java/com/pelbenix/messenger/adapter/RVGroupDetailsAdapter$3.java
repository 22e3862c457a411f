/*
 * Shows the link tooltip popup when the admin-role link row is long-pressed.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

final class RVGroupDetailsAdapter$3 implements View.OnLongClickListener {

    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$3(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        adapter.showLinkPopup(view);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
