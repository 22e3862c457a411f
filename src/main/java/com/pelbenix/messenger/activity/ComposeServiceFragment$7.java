/*
 * Load callback. clear puts a loading placeholder at the top of the list, and setItems hands the
 * received list to ComposeServiceFragment$7$1 on the UI thread.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.ItemsCallback;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.AppUtils;

final class ComposeServiceFragment$7 implements ItemsCallback
{
    final ComposeServiceFragment fragment;
    
    ComposeServiceFragment$7(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void clear() {
        final Message2 loading = new Message2();
        loading.title = "loading";
        loading.viewType = 5;
        // The placeholder's state is set to the list size at the moment it is added.
        loading.setState2(MessageController.getCurrentMessages().size());
        loading.setServerId2(-1L);
        MessageController.insertMessage(0, loading);
        LogDispatcher.log("loadMessage", "add loading to list");
        // The list changes immediately, but the adapter is told only later, on the UI thread.
        AppUtils.runOnUiThread(new ComposeServiceFragment$7$2(this));
    }
    
    @Override
    public final void setItems(final List list) {
        // Without a fragment view the result is dropped; unlike the paging callbacks, chatList is
        // not checked here.
        if (fragment.getView() == null) {
            return;
        }
        AppUtils.runOnUiThread(new ComposeServiceFragment$7$1(this, list));
    }
}
