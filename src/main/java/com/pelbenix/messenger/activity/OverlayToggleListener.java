/*
 * Hides the activity's overlay view while the compound button is checked and shows it again when
 * unchecked, so the overlay is visible exactly when the button is off.
 */
package com.pelbenix.messenger.activity;

import android.view.View;
import android.widget.CompoundButton;

final class OverlayToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TranscodeAvtivity activity;

    OverlayToggleListener(TranscodeAvtivity act) {
        this.activity = act;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            // INVISIBLE rather than GONE keeps the overlay's layout space.
            this.activity.overlay.setVisibility(View.INVISIBLE);
        } else {
            this.activity.overlay.setVisibility(View.VISIBLE);
        }
    }
}
