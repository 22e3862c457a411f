/*
 * Seek-bar listener for a music message row that applies the user's drag to playback only when the
 * row's message is the one currently playing. Both touch callbacks compare the local id of the
 * playback manager's current message with that of the message at the row's adapter position. The
 * stop callback also stores the bar's position on the row's message.
 */
package com.pelbenix.messenger.adapter;

import android.widget.SeekBar;

import unnamed.AudioPlaybackManager;
import unnamed.MessageController;

final class MsgServiceAdapter$conversation_row_music_left$1 implements SeekBar.OnSeekBarChangeListener {
    final MsgServiceAdapter$conversation_row_music_left row;
    final MsgServiceAdapter adapter;

    MsgServiceAdapter$conversation_row_music_left$1(MsgServiceAdapter$conversation_row_music_left row, MsgServiceAdapter adapter) {
        this.row = row;
        this.adapter = adapter;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        // Every pending callback and message on the adapter's handler is dropped, so nothing
        // posted there runs while the finger is on the bar.
        if (AudioPlaybackManager.getInstance().getCurrentMessage().localId == MessageController.getMessageAt(this.row.getAdapterPosition()).localId) {
            this.row.adapter.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        if (AudioPlaybackManager.getInstance().getCurrentMessage().localId == MessageController.getMessageAt(this.row.getAdapterPosition()).localId) {
            this.row.adapter.handler.removeCallbacksAndMessages(null);
            // Seeks to the bar's raw progress value as a float, then redraws the row at its
            // current position.
            AudioPlaybackManager.getInstance().seekTo((float) bar.getProgress());
            this.row.adapter.notifyItemChanged(this.row.getAdapterPosition());
        } else {
            // Built but never logged.
            new StringBuilder("msgAdapter => onStopTrackingTouch else Position=").append(bar.getProgress())
                    .append(" megId=").append(MessageController.getMessageAt(this.row.getAdapterPosition()).localId);
        }
        // This runs after either branch, so a row that isn't playing still remembers where the
        // user left the bar.
        MessageController.getMessageAt(this.row.getAdapterPosition()).setMediaSeek((float) this.row.seekbar.getProgress());
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }
}
