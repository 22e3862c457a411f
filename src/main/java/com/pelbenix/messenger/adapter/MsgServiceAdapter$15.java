/*
 * Drives the seek bar of the music row the same way, reposting every 50 ms on the adapter's
 * handler. On each tick it looks the message up again by position and compares localIds with the
 * current playback message. When that message is no longer current or playback has stopped, it
 * simply stops reposting and resets nothing.
 */
package com.pelbenix.messenger.adapter;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.Message2;
import unnamed.MessageController;

final class MsgServiceAdapter$15 implements Runnable {
    final MsgServiceAdapter adapter;
    final Message2 message;
    final int position;

    MsgServiceAdapter$15(MsgServiceAdapter adapter1, int i, Message2 message1) {

        adapter = adapter1;
        position = i;
        message = message1;
    }

    // Updates the music seek bar every 50 ms while the message at this position is playing
    @Override
    public synchronized void run() {
        try {
            // The message is looked up by position on every tick. If the list shifts, the id check
            // can fail and end the updates even though the stored message is still playing.
            if (AudioPlaybackManager.getInstance().getCurrentMessage().localId == (MessageController.getMessageAt(position)).localId &&
                    AudioPlaybackManager.getInstance().isPlayingNow()) {
                AudioPlaybackManager.getInstance().musicRow.seekbar.setProgress(AudioPlaybackManager.getInstance().getCurrentPosition2());
                this.message.setMediaSeek(AudioPlaybackManager.getInstance().getCurrentPosition2());
                AudioPlaybackManager.getInstance().musicRow.mTotalTimeTextView.setText(AppUtils.formatDuration(AudioPlaybackManager.getInstance().getCurrentPosition2()));
                this.adapter.handler.postDelayed(this, 50L);
            }
        } catch (Exception e) {
        }
    }
}
