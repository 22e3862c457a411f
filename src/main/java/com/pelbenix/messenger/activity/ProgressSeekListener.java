/*
 * Handles the user dragging the playback progress bar. The value is clamped into the selected
 * range. A playing player is then sought directly, while for a paused one the position is recorded
 * and syncPlaybackState acts on it.
 */
package com.pelbenix.messenger.activity;

import unnamed.RangeSeekListener;

final class ProgressSeekListener implements RangeSeekListener {

    final TranscodeAvtivity activity;

    ProgressSeekListener(TranscodeAvtivity act) {
        this.activity = act;
    }

    @Override
    public final void onRangeProgressChanged(float p) {
        // keep the playback position inside the selected range
        if (p < this.activity.rangeSlider.getLeftProgress()) {
            p = this.activity.rangeSlider.getLeftProgress();
            // Writing the clamped value back snaps the bar's handle to the thumb it crossed.
            this.activity.playbackProgress.setProgress(p);
        } else if (p > this.activity.rangeSlider.getRightProgress()) {
            p = this.activity.rangeSlider.getRightProgress();
            this.activity.playbackProgress.setProgress(p);
        }
        if (this.activity.mediaPlayer != null && this.activity.isPrepared) {
            if (this.activity.mediaPlayer.isPlaying()) {
                try {
                    // While playing, only the seek and the currentProgress update happen; if the
                    // seek throws, currentProgress keeps its old value.
                    this.activity.mediaPlayer.seekTo((int) (((float) this.activity.durationMs) * p));
                    this.activity.currentProgress = p;
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            this.activity.currentProgress = p;
            TranscodeAvtivity.syncPlaybackState(this.activity);
        }
    }
}
