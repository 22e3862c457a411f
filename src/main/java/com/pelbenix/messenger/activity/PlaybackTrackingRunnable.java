/*
 * Background loop that posts a UI update every 50 ms while the shared media player reports
 * playing. Each update maps the player position onto the progress bar and pauses playback once the
 * right thumb's time is reached. The playing check is taken under the activity's playerLock. When
 * it turns false, the loop calls finishPlaybackTracking under the same lock and returns, so the
 * loop ends only through that call.
 */
package com.pelbenix.messenger.activity;

import unnamed.AppUtils;

final class PlaybackTrackingRunnable implements Runnable {

    final TranscodeAvtivity activity;

    PlaybackTrackingRunnable(TranscodeAvtivity act) {
        this.activity = act;
    }

    @Override
    public final void run() {
        boolean isPlaying;
        do {
            synchronized (this.activity.playerLock) {
                try {
                    // An exception from isPlaying, as thrown by a player in an invalid state,
                    // counts as not playing and ends the loop.
                    isPlaying = this.activity.mediaPlayer != null && this.activity.mediaPlayer.isPlaying();
                } catch (Exception e) {
                    isPlaying = false;
                }
            }
            if (isPlaying) {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // Rechecked on the UI thread because the player can stop or be cleared
                        // between posting this task and running it.
                        if (PlaybackTrackingRunnable.this.activity.mediaPlayer != null && PlaybackTrackingRunnable.this.activity.mediaPlayer.isPlaying()) {
                            float start = PlaybackTrackingRunnable.this.activity.durationMs * PlaybackTrackingRunnable.this.activity.rangeSlider.getLeftProgress();
                            float end = PlaybackTrackingRunnable.this.activity.durationMs * PlaybackTrackingRunnable.this.activity.rangeSlider.getRightProgress();
                            // A zero-width range would divide by zero below, so start is moved
                            // 0.01 ms before end.
                            if (start == end) {
                                start = end - 0.01f;
                            }

                            // Position within the range as 0..1, then rescaled onto the whole bar:
                            // 10000 ms clip, thumbs at 0.2 and 0.6, position 4000 ms gives
                            // (4000-2000)/4000 = 0.5, then 0.2 + 0.5*0.4 = 0.4.
                            float p = (((float)PlaybackTrackingRunnable.this.activity.mediaPlayer.getCurrentPosition()) - start) / (end - start);
                            p = PlaybackTrackingRunnable.this.activity.rangeSlider.getLeftProgress() + (p * (PlaybackTrackingRunnable.this.activity.rangeSlider.getRightProgress() - PlaybackTrackingRunnable.this.activity.rangeSlider.getLeftProgress()));
                            // Only larger values are applied, so this task never moves the bar
                            // backwards.
                            if (p > PlaybackTrackingRunnable.this.activity.currentProgress) {
                                PlaybackTrackingRunnable.this.activity.playbackProgress.setProgress(p);
                                PlaybackTrackingRunnable.this.activity.currentProgress = p;
                            }
                            // stop once the end of the selected range is reached
                            if (((float)PlaybackTrackingRunnable.this.activity.mediaPlayer.getCurrentPosition()) >= end) {
                                try {
                                    // After the pause, the next isPlaying check sees a stopped
                                    // player, which ends the loop.
                                    PlaybackTrackingRunnable.this.activity.mediaPlayer.pause();
                                    TranscodeAvtivity.handlePlaybackFinished(PlaybackTrackingRunnable.this.activity);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                });
                try {
                    // Limits updates to about 20 per second; an interrupt only shortens the wait.
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            } else {
                synchronized (this.activity.playerLock) {
                    TranscodeAvtivity.finishPlaybackTracking(this.activity);
                }
                return;
            }
        } while (isPlaying);
    }
}
