/*
 * Drives the seek bar of a left-side voice-note row. The runnable reposts itself on the adapter's
 * handler every 50 ms while the playback manager's current message is this message and playback is
 * active. Each tick copies the current position to the seek bar, to the message's stored seek
 * value and to the time label. Once that stops being true, it clears the handler and stops the
 * holder.
 */
package com.pelbenix.messenger.adapter;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.Message2;

final class MsgServiceAdapter$14 implements Runnable {
    final MsgServiceAdapter adapter;
    final Message2 message;
    final MsgServiceAdapter$conversation_row_voice_note_left holder;
    MsgServiceAdapter$14(MsgServiceAdapter adapter1, Message2 message1, MsgServiceAdapter$conversation_row_voice_note_left holder1) {

        adapter = adapter1;
        message = message1;
        holder = holder1;
    }

    // Updates the voice note seek bar every 50 ms while this message is playing
    @Override
    public synchronized void run() {
        try {
            // Messages are matched by localId, so a different voice note starting playback ends
            // this loop on its next tick.
            if (AudioPlaybackManager.getInstance().getCurrentMessage().localId == message.localId && AudioPlaybackManager.getInstance().isPlayingNow()) {
                AudioPlaybackManager.getInstance().voiceNoteRow.seekbar.setProgress(
                        AudioPlaybackManager.getInstance().getCurrentPosition2());
                message.setMediaSeek(AudioPlaybackManager.getInstance().getCurrentPosition2());
                AudioPlaybackManager.getInstance().voiceNoteRow.mTotalTimeTextView.setText(AppUtils.formatDuration(AudioPlaybackManager.getInstance().getCurrentPosition2()));
                // Reposting only from this branch means that any exception thrown earlier also
                // ends the polling, since the empty catch does not reschedule.
                adapter.handler.postDelayed(this, 50L);
                new StringBuilder("Current= ").append(AudioPlaybackManager.getInstance().getCurrentPosition2());
            } else {
                // Passing null removes every pending callback and message on the shared handler,
                // not only this runnable.
                adapter.handler.removeCallbacksAndMessages(null);
                holder.stop();
            }
        } catch (Exception e) {
        }
    }
}
