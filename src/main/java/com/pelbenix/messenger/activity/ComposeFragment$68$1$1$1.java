/*
 * Applies a page of newer messages, fetched when the user scrolls down, to the current message
 * list; ComposeFragment$68$1$1 posts it to chatList. If the list ends with the loading placeholder
 * (flags 5), the placeholder is removed first and the scroll position is adjusted by the height of
 * the last visible row. Otherwise the page is appended and the visible items are refreshed. A page
 * is appended only when its first serverId is greater than that of the list's last message, so
 * overlapping or repeated pages are rejected. On an empty list the page goes in at index 0 and the
 * whole adapter is refreshed.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class ComposeFragment$68$1$1$1
    implements Runnable {
  final List messages;
  final ComposeFragment$68$1$1 outer;

  ComposeFragment$68$1$1$1(ComposeFragment$68$1$1 composefragment$68$1$1, List list)
  {
    outer = composefragment$68$1$1;
    messages = list;
  }

  @Override
  public final void run() {


    LogDispatcher.log("loadMessage", "==> Update GetMessage List - GO DOWN");

    if(!MessageController.getCurrentMessages().isEmpty())
    {
      if(((Message2) MessageController
              .getCurrentMessages().get(MessageController
                      .getCurrentMessages().size() - 1)).flags ==
              0x00000005)
      {
              // The last child's height is measured while the placeholder is still in the list,
              // and is used below as the negative scroll offset.
              int i = outer.scrollListener.recyclerView
              .getChildCount();
        // With no children laid out, nothing is removed or inserted, so the placeholder stays and
        // the page is dropped.
        if(i > 0)
        {
          int j = outer.scrollListener.recyclerView
                  .getChildAt(i - 1).getHeight();
          LogDispatcher.log("loadMessage",
                  "==> Update GetMessage List - remove loding");
          MessageController.removeMessageAt(MessageController
                  .getCurrentMessages().size() - 1);
          // The index is taken after removal, so the new size equals the old last position because
          // the size has just dropped by one.
          outer.scrollListener.scrollListener.fragment.adapter.notifyItemRemoved(MessageController
              .getCurrentMessages().size());

          LogDispatcher.log("loadMessage",
              "==> Update GetMessage List - add - 1");

          if(messages != null &&
              !messages.isEmpty() && !MessageController
              .getCurrentMessages().isEmpty())
          {
            // Example: if the list ends at serverId 120, a page starting at 121 is appended, while
            // a page starting at 120 or below is logged as a duplicate and discarded.
            if(((Message2) MessageController
                .getCurrentMessages().get(MessageController
                            .getCurrentMessages().size() - 1)).serverId <
                ((Message2) messages.get(0)).serverId)
            {
              // k is both the insert index and the adapter position of the first new row, since
              // the page goes right after the current last message.
              int k = MessageController.getCurrentMessages().size();
              ((Message2) MessageController
                  .getCurrentMessages().get(k - 1)).wasShown = null;

              MessageController.insertMessages(k, messages);
              outer.scrollListener.scrollListener.fragment.adapter.notifyItemRangeInserted(k,
                  messages.size());
              // Puts the first fully visible item back at an offset of minus the measured height
              // j, counting the row that was removed.
              outer.scrollListener.scrollListener.fragment.layoutManager.scrollToPositionWithOffset(outer.scrollListener.scrollListener.fragment.layoutManager.findFirstCompletelyVisibleItemPosition(), -1
                      * j);
            } else
            {
              LogDispatcher.log("loadMessage",
                  "==> REJECT - DIPLICATE");
            }
          }
        }
      } else
      {
        LogDispatcher.log("loadMessage",
            "==> Update GetMessage List - add - 2");
        if(messages != null && !messages.isEmpty())
        {
          if(((Message2) MessageController
              .getCurrentMessages()
              .get(MessageController
                  .getCurrentMessages().size() - 1)).serverId <
              ((Message2) messages.get(0)).serverId)
          {
            int l = MessageController
                .getCurrentMessages().size();
            ((Message2) MessageController.getCurrentMessages()
                .get(l - 1)).wasShown = null;
            MessageController.insertMessages(l, messages);
            outer.scrollListener.scrollListener.fragment.adapter.notifyItemRangeInserted(l,
                messages.size());

            outer.scrollListener.scrollListener.fragment.refreshVisibleItems(true);
          } else
          {
            LogDispatcher.log("loadMessage",
                "==> REJECT - DIPLICATE");
          }
        }
      }
    } else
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
