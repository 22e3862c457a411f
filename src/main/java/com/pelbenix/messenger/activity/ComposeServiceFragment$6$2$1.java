/*
 * Callback handed to the GoDown load. setItems posts the received list to chatList as a
 * ComposeServiceFragment$6$2$1$1, unless the fragment has no view or chatList is null, in which
 * case the result is dropped. clear does nothing.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ItemsCallback;

final class ComposeServiceFragment$6$2$1 implements ItemsCallback
{
    final ComposeServiceFragment$6$2 loadTask;
    
    ComposeServiceFragment$6$2$1(final ComposeServiceFragment$6$2 loadTask) {
        this.loadTask = loadTask;
    }
    
    @Override
    public final void clear() {
    }
    
    @Override
    public final void setItems(final List list) {
        if (loadTask.scrollListener.fragment.getView() == null || loadTask.scrollListener.fragment.chatList == null) {
            return;
        }
        loadTask.scrollListener.fragment.chatList.post(new ComposeServiceFragment$6$2$1$1(this, list));
    }
}
