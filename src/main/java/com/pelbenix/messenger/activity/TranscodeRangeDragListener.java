/*
 * Reacts to either thumb of the range slider being moved. If a prepared player exists, it pauses
 * playback, shows the play icon, seeks to the moved thumb's time and resets the progress bar to
 * the left thumb. Both callbacks run the same steps; only the thumb value passed in differs.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.R;

import unnamed.RangeDragListener;

final class TranscodeRangeDragListener implements RangeDragListener {

    final TranscodeAvtivity activity;

    TranscodeRangeDragListener(TranscodeAvtivity act) {
        this.activity = act;
    }

    @Override
    public final void onLeftThumbMoved(float p) {
        if (this.activity.mediaPlayer != null && this.activity.isPrepared) {
            try {
                if (this.activity.mediaPlayer.isPlaying()) {
                    this.activity.mediaPlayer.pause();
                    this.activity.playButton.setImageResource(R.drawable.ic_play);
                }
                // The seek-complete listener is removed first, so this seek does not recompute
                // currentProgress from the player position.
                this.activity.mediaPlayer.setOnSeekCompleteListener(null);
                // seekTo takes milliseconds: a thumb at 0.5 on a 6000 ms clip seeks to 3000 ms.
                this.activity.mediaPlayer.seekTo((int) (((float) this.activity.durationMs) * p));
                this.activity.seeking = false;
            } catch (Exception e) {
            }
            // Runs even when the pause or seek threw, because those exceptions are swallowed
            // above.
            TranscodeAvtivity.syncPlaybackState(this.activity);
            this.activity.playbackProgress.setProgress(this.activity.rangeSlider.getLeftProgress());
            TranscodeAvtivity.refreshPosition(this.activity);
        }
    }

    @Override
    public final void onRightThumbMoved(float p) {
        if (this.activity.mediaPlayer != null && this.activity.isPrepared) {
            try {
                if (this.activity.mediaPlayer.isPlaying()) {
                    this.activity.mediaPlayer.pause();
                    this.activity.playButton.setImageResource(R.drawable.ic_play);
                }
                this.activity.mediaPlayer.setOnSeekCompleteListener(null);
                this.activity.mediaPlayer.seekTo((int) (((float) this.activity.durationMs) * p));
                this.activity.seeking = false;
            } catch (Exception e) {
            }
            TranscodeAvtivity.syncPlaybackState(this.activity);
            // After a right-thumb drag, the player sits at the right thumb's time while the bar is
            // put back at the left thumb.
            this.activity.playbackProgress.setProgress(this.activity.rangeSlider.getLeftProgress());
            TranscodeAvtivity.refreshPosition(this.activity);
        }
    }
}
