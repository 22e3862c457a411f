/*
 * Same confirm-or-cancel handling as ComposeFragment$111 for its own stored text. Confirm sends
 * the text first. Both paths then hide the loading dialog and reset compose state, in that order.
 */
package com.pelbenix.messenger.activity;

import unnamed.VoiceDialogCallback;

final class ComposeFragment$113 implements VoiceDialogCallback {
    final ComposeFragment fragment;
    final String message;

    ComposeFragment$113(ComposeFragment composeFragment, String str) {
        this.fragment = composeFragment;
        this.message = str;
    }

    @Override
    public final void onConfirm() {
        this.fragment.sendTextMessage(this.message);
        this.fragment.loadingDialog.hide();
        this.fragment.resetComposeState();
    }

    @Override
    public final void onCancel() {
        this.fragment.loadingDialog.hide();
        this.fragment.resetComposeState();
    }
}
