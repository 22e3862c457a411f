/*
 * Forwards each click on the play button to the activity's static togglePlayback helper, passing
 * the owning activity in.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class PlayButtonClickListener implements View.OnClickListener {

    final TranscodeAvtivity activity;

    PlayButtonClickListener(TranscodeAvtivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        TranscodeAvtivity.togglePlayback(this.activity);
    }
}
