/*
 * Load callback. clear puts a loading placeholder at the top of the list, and setItems hands the
 * received list to ComposeServiceFragment$8$1 on the UI thread, where the list is shown scrolled
 * to its last item.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.ItemsCallback;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.AppUtils;

final class ComposeServiceFragment$8 implements ItemsCallback
{
    final ComposeServiceFragment fragment;
    
    ComposeServiceFragment$8(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void clear() {
        final Message2 loading = new Message2();
        loading.title = "loading";
        loading.viewType = 5;
        // Unlike ComposeServiceFragment$7, the placeholder's state is set to 0 rather than to the
        // list size.
        loading.setState2(0);
        loading.setServerId2(-1L);
        MessageController.insertMessage(0, loading);
        LogDispatcher.log("loadMessage", "add loading to list");
        AppUtils.runOnUiThread(new ComposeServiceFragment$8$2(this));
    }
    
    @Override
    public final void setItems(final List list) {
        // Without a fragment view the result is dropped and the placeholder stays in the list.
        if (fragment.getView() == null) {
            return;
        }
        AppUtils.runOnUiThread(new ComposeServiceFragment$8$1(this, list));
    }
}
