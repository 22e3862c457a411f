/*
 * Callback for the downward page load. setItems drops the result if the fragment has no view or
 * chat list; otherwise it posts ComposeFragment$68$1$1$1 to chatList, so the list and adapter
 * change on that view's thread.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ItemsCallback;

final class ComposeFragment$68$1$1
    implements ItemsCallback {
  final ComposeFragment$68$1 scrollListener;

  ComposeFragment$68$1$1(ComposeFragment$68$1 composefragment$68$1) {
    scrollListener = composefragment$68$1;
  }

  @Override
  public final void clear() {
  }

  @Override
  public final void setItems(List list) {
      if(scrollListener.scrollListener.fragment.getView() == null || scrollListener.scrollListener.fragment.chatList == null)
        return;
      scrollListener.scrollListener.fragment.chatList.post(new ComposeFragment$68$1$1$1(this, list));
  }
}
