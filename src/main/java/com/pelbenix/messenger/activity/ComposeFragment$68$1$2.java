/*
 * Callback for the upward page load. It ignores results once the fragment has no view or chat
 * list; otherwise it posts ComposeFragment$68$1$2$1 to chatList so the top of the list is changed
 * there.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ItemsCallback;

final class ComposeFragment$68$1$2
    implements ItemsCallback {
  final ComposeFragment$68$1 scrollListener;

  ComposeFragment$68$1$2(ComposeFragment$68$1 composefragment$68$1) {
    scrollListener = composefragment$68$1;
  }

  @Override
  public final void clear() {
  }

  @Override
  public final void setItems(List messages) {
    if(scrollListener.scrollListener.fragment.getView() == null || scrollListener.scrollListener.fragment.chatList == null)
      return;
    scrollListener.scrollListener.fragment.chatList.post(new ComposeFragment$68$1$2$1(this, messages));
  }
}
