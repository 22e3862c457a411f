/*
 * When a seek finishes, recomputes the activity's currentProgress from the player position, using
 * the same range-relative mapping as the tracking loop, and pushes it to the progress bar. Unlike
 * that loop, it assigns the value unconditionally, so the bar can move backwards here.
 */
package com.pelbenix.messenger.activity;

import android.media.MediaPlayer;

final class PlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final TranscodeAvtivity activity;

    PlayerSeekCompleteListener(TranscodeAvtivity act) {
        this.activity = act;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        float start = this.activity.durationMs * this.activity.rangeSlider.getLeftProgress();
        float end = this.activity.durationMs * this.activity.rangeSlider.getRightProgress();
        // Prevents a division by zero when both thumbs sit at the same point.
        if (start == end) {
            start = end - 0.01f;
        }

        this.activity.currentProgress = (((float)this.activity.mediaPlayer.getCurrentPosition()) - start) / (end - start);
        this.activity.currentProgress = this.activity.rangeSlider.getLeftProgress() + (this.activity.currentProgress * (this.activity.rangeSlider.getRightProgress() - this.activity.rangeSlider.getLeftProgress()));
        this.activity.playbackProgress.setProgress(this.activity.currentProgress);
    }
}
