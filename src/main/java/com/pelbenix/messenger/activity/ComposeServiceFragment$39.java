/*
 * Callback for loading a chat's messages: clear() shows a loading placeholder at the top, and
 * setItems() replaces it with the results. Both hand their list changes to the UI thread, so
 * clear() is expected to run before setItems() for the placeholder to be the item removed.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ItemsCallback;
import unnamed.Message2;
import unnamed.MessageController;

public final class ComposeServiceFragment$39
implements ItemsCallback {
    final ComposeServiceFragment fragment;
    /**
     * The serverId that setItems scrolls to once loading finishes.
     */
    final long chatId;

    public ComposeServiceFragment$39(ComposeServiceFragment composeServiceFragment, long chatId) {
        this.fragment = composeServiceFragment;
        this.chatId = chatId;
    }

    @Override
    public final void clear() {
        // The placeholder gets the title "loading", a serverId of -1 and a state equal to the
        // current message count.
        Message2 message2 = new Message2();
        message2.title = "loading";
        message2.flags = 5;
        message2.setState2(MessageController.getCurrentMessages().size());
        message2.setServerId2(-1L);
        // Built here but inserted on the UI thread, so the list is only changed there.
        AppUtils.runOnUiThread(new ComposeServiceFragment$39$2(this, message2));
    }

    @Override
    public final void setItems(List list) {
        // The list reference is passed as-is and added on the UI thread.
        AppUtils.runOnUiThread(new ComposeServiceFragment$39$1(this, list));
    }
}
