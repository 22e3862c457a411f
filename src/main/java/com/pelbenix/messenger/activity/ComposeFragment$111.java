/*
 * Confirm-or-cancel callback that holds one text. Confirming sends that text through the fragment.
 * Both outcomes then hide the loading dialog and reset the compose state, so the screen is
 * restored either way.
 */
package com.pelbenix.messenger.activity;

import unnamed.VoiceDialogCallback;

final class ComposeFragment$111 implements VoiceDialogCallback {
    final ComposeFragment fragment;
    final String message;

    ComposeFragment$111(ComposeFragment composeFragment, String str) {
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
