/*
 * Handles a tap on the send control. It forwards pending messages when forward mode is 1, then
 * sends the trimmed input text in chunks and resets the composer. Any exception is caught and
 * logged, so a failure part-way skips the remaining chunks and leaves the input box and send mode
 * unchanged.
 */
package com.pelbenix.messenger.activity;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.Message2;

final class ComposeFragment$72 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$72(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Forwarding runs before the text is read and does not depend on it, so an empty input
            // box still forwards.
            if (this.fragment.forwardMode == 1) {
                ComposeFragment.forwardToChat(this.fragment, SmsApp.chatList);
            }
            String text = this.fragment.edt_body.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                int start;
                // Long text is sent as several messages of at most 4096 characters each
                int ceil = (int) Math.ceil((double) (((float) text.length()) / 4096.0f));
                for (int num = 0; num < ceil; num++) {
                    start = num * 4096;
                    // The end index is capped at the text length, so the last chunk may be
                    // shorter: 5000 characters split into 0..4096 and 4096..5000.
                    int i = text.length() > (num + 1) * 4096 ? (num + 1) * 4096 : text.length();
                    String str = text.substring(start, i);
                    // For each chunk, a runnable carrying it is posted to the main handler, and
                    // the chunk is sent with a new Message2 for the current chat id.
                    SmsApp.mainHandler.post(new ComposeFragment$72$1(this, str));
                    ComposeFragment.sendMessage(this.fragment, "msgText", str, new Message2(this.fragment.chatId));
                }
                // The input is cleared and send mode is left only when the trimmed text was
                // non-empty.
                this.fragment.edt_body.setText("");
                this.fragment.ivAttach.setVisibility(View.VISIBLE);
                this.fragment.setSendMode(false);
            }
        } catch (Exception e) {
            AppUtils.logError(ComposeFragment.class, "iv_send.setOnClickListener");
        }
    }
}
