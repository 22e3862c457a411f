/*
 * Load callback whose clear() inserts a type-5 "loading" placeholder at index 0 and notifies the
 * adapter through ComposeFragment$23$2. Its setItems() forwards the result to
 * ComposeFragment$23$1, which removes the placeholder and scrolls to anchorMessageId.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ItemsCallback;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$23 implements ItemsCallback {
    final ComposeFragment fragment;

    ComposeFragment$23(final ComposeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void clear() {
        // placeholder item shown while messages are loading
        Message2 loadingMessage = new Message2();
        loadingMessage.subject = "loading";
        loadingMessage.typeMessage = 5;
        // Unlike ComposeFragment$21, the placeholder state here is 0 rather than the list size.
        loadingMessage.setState(0);
        loadingMessage.setServerId(-1L);
        MessageController.insertMessage(0, loadingMessage);
        LogDispatcher.log("loadMessage", "add loading to list");
        AppUtils.runOnUiThread(new ComposeFragment$23$2(this));
    }

    @Override
    public final void setItems(List list) {
        // Without a view the result is ignored, so no anchor scroll or loading reset happens.
        if (this.fragment.getView() == null) {
            return;
        }
        AppUtils.runOnUiThread(new ComposeFragment$23$1(this, list));
    }
}
