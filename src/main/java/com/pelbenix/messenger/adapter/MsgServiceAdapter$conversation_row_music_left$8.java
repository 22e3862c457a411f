/*
 * Click handler for the control area of a music message row that dispatches on the clicked view's
 * tag. The row's update methods set that tag to upload, download, cancel or play as the row's
 * state changes, so one listener covers every state. In the fragment's select mode, or when the
 * view carries no tag, the click goes to the adapter's item listener instead.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import unnamed.AudioPlaybackManager;
import unnamed.Message2;
import unnamed.MessageController;
import unnamed.RecyclerEntry;

final class MsgServiceAdapter$conversation_row_music_left$8 implements View.OnClickListener {
    final MsgServiceAdapter$conversation_row_music_left row;

    MsgServiceAdapter$conversation_row_music_left$8(MsgServiceAdapter$conversation_row_music_left row) {
        this.row = row;
    }

    @Override
    public final void onClick(View v) {
        // The view's tag names the action to run for the current row state.
        if (!this.row.adapter.fragment.selectMode && v.getTag() != null) {
            switch (v.getTag().toString()) {
                case "upload":
                    MsgServiceAdapter.startUpload(this.row.adapter, this.row.holder);
                    return;
                case "download":
                    // -1 is the position an unbound holder reports, and an empty message list has
                    // nothing to index, so either case makes the click do nothing.
                    if (this.row.getAdapterPosition() != -1 && !MessageController.getCurrentMessages().isEmpty()) {
                        AudioPlaybackManager.getInstance().autoDownloader.download(new RecyclerEntry((Message2) MessageController.getCurrentMessages().get(this.row.getAdapterPosition()), Boolean.valueOf(false)));
                        return;
                    }
                    return;
                case "cancel":
                    if (this.row.getAdapterPosition() == -1 || MessageController.getCurrentMessages().isEmpty()) {
                        return;
                    }
                    // A message whose message text is empty or null is treated as an upload and
                    // cancelled through the adapter; any other message has its download stopped
                    // through the playback manager.
                    if (TextUtils.isEmpty(((Message2) MessageController.getCurrentMessages().get(this.row.getAdapterPosition())).message) || ((Message2) MessageController.getCurrentMessages().get(this.row.getAdapterPosition())).message == null) {
                        MsgServiceAdapter.cancelUpload(this.row.adapter, this.row.holder);
                        return;
                    } else {
                        AudioPlaybackManager.getInstance().stopDownload(MessageController.getMessageAt(this.row.getAdapterPosition()), false);
                        return;
                    }
                case "play":
                    // Stops the other playing music row and any voice-note row, then registers
                    // this row as the manager's music row before playback starts.
                    this.row.clearOtherHolders();
                    AudioPlaybackManager.getInstance().musicRow = this.row.holder;
                    if (this.row.getAdapterPosition() != -1 && !MessageController.getCurrentMessages().isEmpty()) {
                        AudioPlaybackManager.getInstance().playAudio((Message2) MessageController.getCurrentMessages().get(this.row.getAdapterPosition()));
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (this.row.adapter.listener != null) {
            this.row.adapter.listener.onItemClick(this.row.getAdapterPosition(), v);
        }
    }
}
