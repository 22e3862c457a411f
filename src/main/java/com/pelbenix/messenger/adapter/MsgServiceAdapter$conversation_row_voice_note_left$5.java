/*
 * Click handler for a voice note row's control view. The view's tag picks cancel, play, download
 * or upload, and each acts on the message at the holder's adapter position. While the fragment's
 * showVideoCall flag is set, or when the view has no tag, the click is reported to the adapter's
 * listener as an item click instead. A tag outside the four names does nothing.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import unnamed.AudioPlaybackManager;
import unnamed.MessageController;
import unnamed.RecyclerEntry;

final class MsgServiceAdapter$conversation_row_voice_note_left$5 implements View.OnClickListener {
    final MsgServiceAdapter$conversation_row_voice_note_left holder;

    MsgServiceAdapter$conversation_row_voice_note_left$5(MsgServiceAdapter$conversation_row_voice_note_left holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (!this.holder.adapter.fragment.showVideoCall && v.getTag() != null) {
            // Each case checks equals after the hash code matches, so a tag that only shares a
            // hash leaves the switch with no action.
            switch(v.getTag().toString().hashCode()) {
                case -1367724422:
                    if (v.getTag().toString().equals("cancel")) {
                        // Cancel stops the download through the playback manager when the message
                        // has text. Otherwise it passes the holder's holder field to access$4200.
                        if (!TextUtils.isEmpty(MessageController.getMessageAt(this.holder.getAdapterPosition()).message) && MessageController.getMessageAt(this.holder.getAdapterPosition()).message != null) {
                            AudioPlaybackManager.getInstance().stopDownload(MessageController.getMessageAt(this.holder.getAdapterPosition()), false);
                        } else {
                            MsgServiceAdapter.access$4200(this.holder.adapter, this.holder.holder);
                        }
                        return;
                    }
                    break;
                case 3443508:
                    if (v.getTag().toString().equals("play")) {
                        // clearOtherHolders runs and voiceNoteRow is set before playAudio, so the
                        // row is already assigned when playback starts.
                        this.holder.clearOtherHolders();
                        AudioPlaybackManager.getInstance().voiceNoteRow = this.holder.holder;
                        AudioPlaybackManager.getInstance().playAudio(MessageController.getMessageAt(this.holder.getAdapterPosition()));
                        return;
                    }
                    break;
                case 1427818632:
                    if (v.getTag().toString().equals("download")) {
                        // Download only queues the message on the playback manager's
                        // autoDownloader.
                        AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry(MessageController.getMessageAt(this.holder.getAdapterPosition()), false));
                        return;
                    }
                    break;
                case -838595071:
                    if (v.getTag().toString().equals("upload")) {
                        MsgServiceAdapter.access$4300(this.holder.adapter, this.holder.holder);
                        return;
                    }
            }

        } else {
            // The item click carries the clicked control view, not the whole row.
            if (this.holder.adapter.listener != null) {
                this.holder.adapter.listener.onItemClick(this.holder.getAdapterPosition(), v);
            }

        }
    }
}
