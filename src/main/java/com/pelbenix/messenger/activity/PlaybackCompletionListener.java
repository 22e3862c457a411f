/*
 * Reacts to the media player reaching the end of its source by posting the activity's
 * finished-playback handling onto the UI thread through AppUtils.runOnUiThread.
 */
package com.pelbenix.messenger.activity;

import android.media.MediaPlayer;

import unnamed.AppUtils;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final TranscodeAvtivity activity;

    PlaybackCompletionListener(TranscodeAvtivity act) {
        this.activity = act;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Posting keeps handlePlaybackFinished on the UI thread whichever thread delivers this
        // callback.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TranscodeAvtivity.handlePlaybackFinished(PlaybackCompletionListener.this.activity);
            }
        });
    }
}
