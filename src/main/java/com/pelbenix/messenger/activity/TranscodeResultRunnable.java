/*
 * Applies one transcoding status update to the activity's UI. While the job is not completed, it
 * shows a percentage estimated from output file size against clip length. On completion or stop,
 * it clears isRunning under finishLock and sets the label to a fixed string resource.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.R;

import java.io.File;

import unnamed.MediaInfo;

final class TranscodeResultRunnable implements Runnable {

    final TranscodeAvtivity activity;
    final boolean completed;
    final boolean skipped;
    final File outputFile;
    final MediaInfo mediaInfo;
    final boolean stopped;

    TranscodeResultRunnable(TranscodeAvtivity act, boolean _completed, boolean _skipped,
                            File _outputFile, MediaInfo info, boolean _stopped) {
        this.activity = act;
        this.completed = _completed;
        this.skipped = _skipped;
        this.outputFile = _outputFile;
        this.mediaInfo = info;
        this.stopped = _stopped;
    }

    @Override
    public final void run() {
        if (!this.completed) {
            // The estimate compares output kilobytes with source seconds: 500000 bytes for a 10000
            // ms clip gives 500 * 100 / 10 = 5000, which is capped to 100.
            int w = (int) (this.outputFile.length() / 1000);
            int h = (int) (mediaInfo.durationMs / 1000);
            // Clips under one second make h zero, so no percentage is computed and
            // updateTranscodeState is called with true instead.
            if (h == 0) {
                TranscodeAvtivity.updateTranscodeState(this.activity, true);
            } else {
                int percent = (w * 100) / h;
                if (percent > 100) {
                    percent = 100;
                }
                this.activity.percentText.setText(percent + " %");
            }
        }
        if (this.completed || this.stopped) {
            synchronized (this.activity.finishLock) {
                this.activity.isRunning = false;
            }
            this.activity.percentText.setText(this.activity.getResources().getString(R.string.pinclouds));
            if (this.activity.showProgress) {
                TranscodeAvtivity.updateTranscodeState(this.activity, false);
            }
        }
    }
}
