/*
 * Runs on the UI thread after a send. It chooses between the audio and send buttons from the input
 * contents, reports a new last row to the adapter, clears the draft id on both the chatroom and
 * the fragment, then scrolls to the latest message and resets chat state. Nothing happens once the
 * fragment's view is gone.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.ChatroomCache;
import unnamed.Message2;

final class ComposeFragment$78$1 implements Runnable {
    final ComposeFragment$78 owner;
    final Message2 message;

    ComposeFragment$78$1(ComposeFragment$78 composeFragment$78, Message2 message) {
        this.owner = composeFragment$78;
        this.message = message;
    }

    @Override
    public final void run() {
        new StringBuilder("text=").append(this.message.path);
        if (this.owner.fragment.getView() != null) {
            // A null text, or any text still in the box, keeps the send button showing. Only an
            // empty box brings back the audio button.
            if (this.owner.fragment.edt_body.getText() == null || !this.owner.fragment.edt_body.getText().toString().isEmpty()) {
                this.owner.fragment.ac_iv_audioSendd.setVisibility(View.INVISIBLE);
                this.owner.fragment.iv_send.setVisibility(View.VISIBLE);
            } else {
                this.owner.fragment.ac_iv_audioSendd.setVisibility(View.VISIBLE);
                this.owner.fragment.iv_send.setVisibility(View.INVISIBLE);
            }
            // The insert is reported at the last index, since the new message was already
            // added at the end.
            this.owner.fragment.adapter.notifyItemInserted(this.owner.fragment.adapter.getItemCount() - 1);
            // Both draft ids are set to -1, so neither the chatroom nor the fragment still points
            // at the draft that was just sent.
            ChatroomCache.getCurrentChatroom().draftMessageId = -1;
            this.owner.fragment.draftMessageId = -1;
            this.owner.fragment.scrollToLatest();
            this.owner.fragment.resetChatState();
        }
    }
}
