/*
 * Applies a page of older messages, fetched when the user scrolls up, at the top of the current
 * list. If index 0 holds the loading placeholder, it is removed first. The page is then inserted
 * at 0 only when its last serverId does not exceed the first message's serverId; otherwise it is
 * logged as a duplicate. Without a placeholder the same check runs and the view scrolls to the
 * last inserted row. On an empty list the page goes in at 0 with a full adapter refresh.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class ComposeFragment$68$1$2$1
    implements Runnable {
  final List messages;
  final ComposeFragment$68$1$2 outer;

  ComposeFragment$68$1$2$1(ComposeFragment$68$1$2 composefragment$68$1$2, List list) {
    outer = composefragment$68$1$2;
    messages = list;
  }

  @Override
  public final void run() {
    LogDispatcher.log("loadMessage", "==> Update GetMessage List - GO UP");
    if(!MessageController.getCurrentMessages().isEmpty())
      if(((Message2) MessageController
          .getCurrentMessages().get(0)).flags ==
          0x00000005)
      {
        LogDispatcher.log("loadMessage",
            "==> Update GetMessage List - remove loding");
        MessageController.removeMessageAt(0);
        outer.scrollListener.scrollListener.fragment.adapter.notifyItemRemoved(0);
        if(messages != null &&
            !messages.isEmpty() && !MessageController
            .getCurrentMessages().isEmpty())
        {
          // Example: if the list starts at serverId 50, a page ending at 49 or 50 is inserted, and
          // a page ending at 51 is rejected.
          if(((Message2) MessageController
              .getCurrentMessages().get(0)).serverId >=
              ((Message2) messages.get(messages.size() - 1)).serverId)
          {
            ((Message2) MessageController.getCurrentMessages()
                .get(0)).wasShown = null;
            MessageController.insertMessages(0, messages);
            outer.scrollListener.scrollListener.fragment.adapter.notifyItemRangeInserted(0,
                messages.size());
            // After n rows are inserted, the old first message sits at position n, so that is the
            // row refreshed.
            outer.scrollListener.scrollListener.fragment.adapter.notifyItemChanged(messages.size());
          } else
          {
            LogDispatcher.log("loadMessage",
                "==> REJECT - DIPLICATE");
          }
        }
      } else
      {
        LogDispatcher.log("loadMessage",
            "==> Update GetMessage List - add - 2");
        if(messages != null && !messages.isEmpty())
        {
          if(((Message2) MessageController
              .getCurrentMessages().get(0)).serverId <
              ((Message2) messages
                  .get(messages.size() - 1)).serverId)
          {
            LogDispatcher.log("loadMessage",
                "==> REJECT - DIPLICATE");
          } else
          {
            ((Message2) MessageController
                .getCurrentMessages().get(0)).wasShown = null;
            MessageController.insertMessages(0, messages);
            outer.scrollListener.scrollListener.fragment.adapter.notifyItemRangeInserted(0,
                messages.size());
            outer.scrollListener.scrollListener.fragment.adapter.notifyItemChanged(messages.size());

            // Position n - 1 is the newest message of the page, which sits just above the old
            // first message; it is shown with an offset of -10 pixels.
            outer.scrollListener.scrollListener.fragment.layoutManager.scrollToPositionWithOffset(messages.size()
                - 1, -10);

            outer.scrollListener.scrollListener.fragment.refreshVisibleItems(true);
          }
        }
      }
    else
    {
      LogDispatcher.log("loadMessage",
          "==> Update GetMessage List - add - 2");
      if(messages != null && !messages.isEmpty())
      {
        MessageController.insertMessages(0, messages);
        outer.scrollListener.scrollListener.fragment.adapter.notifyDataSetChanged();
        return;
      }
    }
  }
}
