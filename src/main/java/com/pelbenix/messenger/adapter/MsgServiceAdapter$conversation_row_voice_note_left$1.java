/*
 * Seek bar listener for a voice note row that acts only when a drag starts or ends. If the row
 * holds the message AudioPlaybackManager is playing, matched by localId, it clears the adapter
 * handler's queued work, seeks playback and asks the adapter to redraw the row. In every case the
 * row's message records the seek bar position through setMediaSeek.
 */
package com.pelbenix.messenger.adapter;

import android.widget.SeekBar;

import unnamed.AudioPlaybackManager;
import unnamed.MessageController;

final class MsgServiceAdapter$conversation_row_voice_note_left$1 implements SeekBar.OnSeekBarChangeListener {
    final MsgServiceAdapter adapter;
    final MsgServiceAdapter$conversation_row_voice_note_left holder;

    MsgServiceAdapter$conversation_row_voice_note_left$1(MsgServiceAdapter$conversation_row_voice_note_left holder, MsgServiceAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (AudioPlaybackManager.getInstance().getCurrentMessage().localId == MessageController.getMessageAt(this.holder.getAdapterPosition()).localId) {
            // removeCallbacksAndMessages(null) drops every pending callback and message on that
            // handler, not just this row's.
            this.holder.adapter.handler.removeCallbacksAndMessages(null);
            AudioPlaybackManager.getInstance().seekToProgress((float)seekBar.getProgress());
            this.holder.adapter.notifyItemChanged(this.holder.getAdapterPosition());
        } else {
            StringBuilder sb = (new StringBuilder("msgAdapter => onStopTrackingTouch else Position=")).append(seekBar.getProgress()).append(" megId=");
            sb.append(MessageController.getMessageAt(this.holder.getAdapterPosition()).localId);
        }

        // This runs after both branches, so a row that is not playing still remembers where its
        // bar was left.
        MessageController.getMessageAt(this.holder.getAdapterPosition()).setMediaSeek((float)this.holder.seekbar.getProgress());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Clears the handler's queued work when a drag starts on the playing row, so that work
        // does not run during the drag.
        if (AudioPlaybackManager.getInstance().getCurrentMessage().localId == MessageController.getMessageAt(this.holder.getAdapterPosition()).localId) {
            this.holder.adapter.handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Positions during a drag are ignored; only the value at release is used.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
}
