/*
 * Once the media player is prepared, runs the activity's playback setup and then seeks to the
 * start of the range chosen on the slider.
 */
package com.pelbenix.messenger.activity;

import android.media.MediaPlayer;

final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

    final TranscodeAvtivity activity;

    PlaybackPreparedListener(TranscodeAvtivity act) {
        this.activity = act;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        TranscodeAvtivity.initPlayback(this.activity);
        if (this.activity.rangeSlider != null && this.activity.mediaPlayer != null) {
            // The left thumb is a fraction of the clip, so a thumb at 0.25 on an 8000 ms clip
            // seeks to 2000 ms.
            this.activity.mediaPlayer.seekTo((int) (((float) this.activity.durationMs) * this.activity.rangeSlider.getLeftProgress()));
        }
    }
}
