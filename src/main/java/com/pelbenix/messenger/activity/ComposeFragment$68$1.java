/*
 * Runs the scroll work that the scroll listener hands to AppUtils.execute on each onScrolled call.
 * It shows the date divider with a fade-in, updates it, and then decides whether to load more.
 * Scrolling down updates the unread count and, near the end of a chatroom with newer messages,
 * appends a loading placeholder and requests messages after the newest loaded one. Scrolling up
 * near the top requests messages before the oldest loaded one. The placeholder (flags 5) stops a
 * second request while one is pending, and the callbacks remove it. Any exception is logged and
 * the step is skipped.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;

import unnamed.ChatroomCache;
import unnamed.MessageController;
import unnamed.LoadMode;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.AppUtils;

final class ComposeFragment$68$1
    implements Runnable {
  final int dy;
  final RecyclerView recyclerView;
  final ComposeFragment$68 scrollListener;

  ComposeFragment$68$1(ComposeFragment$68 composefragment$68, int i, RecyclerView recyclerview) {
    scrollListener = composefragment$68;
    dy = i;
    recyclerView = recyclerview;
  }

  @Override
  public final void run() {
    try {
        // With dy 0 there is no direction to load in, so nothing is done.
        if (dy == 0) {
            return;
        }

        if (scrollListener.fragment.dateDivider.getVisibility() == View.INVISIBLE) {
            // The fade-in animation is loaded once and kept on the fragment for later scrolls.
            if (scrollListener.fragment.fadeInAnimation == null) {
                scrollListener.fragment.fadeInAnimation = AnimationUtils
                        .loadAnimation(scrollListener.fragment.dateDivider.getContext(),
                                0x7f010017);
            }

            scrollListener.fragment.fadeInAnimation.setDuration(100L);
            scrollListener.fragment.dateDivider.startAnimation(scrollListener.fragment.fadeInAnimation);

            scrollListener.fragment.dateDivider.setVisibility(View.VISIBLE);

            // Cancelling a running fade-out keeps it from hiding the divider that was just shown.
            if (scrollListener.fragment.fadeOutAnimation != null) {
                scrollListener.fragment.fadeOutAnimation.cancel();
            }

        }

        scrollListener.fragment.updateDateDivider();

        LogDispatcher.log("CALL_SCROLL", " +++++++++++++++++++++++++ " + String.valueOf(dy));

        int i = scrollListener.fragment.layoutManager.findFirstVisibleItemPosition();
        int j = scrollListener.fragment.layoutManager.findLastVisibleItemPosition();
        // bigmessageid is the serverId of the last message and smallmessageid that of the first;
        // they anchor the page requests below.
        long bigmessageid = MessageController.getLastMessage().serverId;
        long smallmessageid = ((Message2) MessageController.getMessageList().get(0)).serverId;
        if(dy > 0) {
            scrollListener.fragment.itemScrolled();
            LogDispatcher.log("unreadCount", "2 : "
                    + String.valueOf(scrollListener.fragment.unreadCount));
            scrollListener.fragment.updateUnreadCount(scrollListener.fragment.unreadCount);

            if (((Message2) MessageController.getCurrentMessages()
                    .get(-1 + MessageController.getCurrentMessages().size())).flags == 5) {
                // Если в конце списка - лоадер, то выходим
                return;
            }

            // When the last message has a state above 0 and is newer than the chatroom's recorded
            // serverId, the recorded value is raised to it, so the check below finds no newer
            // messages.
            if (ChatroomCache.getCurrentChatroom().id != 0L &&
                    MessageController.getLastMessage().getState() > 0 &&
                    bigmessageid > ChatroomCache.getCurrentChatroom().info.serverId) {
                ChatroomCache.getCurrentChatroom().info.setServerId(bigmessageid);
            }

            // Если есть более новые сообщения и прокрутили почти до конца списка...
            if (bigmessageid < ChatroomCache.getCurrentChatroom().info.serverId &&
                    j > -5 + MessageController.getMessageList().size()) {

                //Загружаем еще сообщений

                Message2 message = new Message2();
                // Example: with 40 loaded messages, a request starts once the last visible
                // position is 36 or higher, that is, within the last four rows.
                message.title = "loading";
                message.flags = 5;
                message.setPosition(MessageController.getCurrentMessages().size());
                message.setServerId(-1L);

                // The placeholder is appended and announced to the adapter before the request
                // starts, so a following scroll already sees it and returns early.
                MessageController.insertMessage(MessageController.getMessageList().size(), message);
                LogDispatcher.log("loadMessage", "add loading to list");
                scrollListener.fragment.adapter.notifyItemInserted(MessageController.getMessageList()
                        .size() - 1);
                MessageController.loadMessage(ChatroomCache.getCurrentChatroom().id,
                        LoadMode.GoDown, bigmessageid, new ComposeFragment$68$1$1(this));
            }
        } else if (i < 15 && smallmessageid > 1L &&
                smallmessageid > ChatroomCache.getCurrentChatroom().firstMessageId + 1L) {
            // Paging up needs the first visible position under 15 and an oldest serverId above 1
            // and more than one past firstMessageId; with firstMessageId 10, an oldest id of 11
            // stops paging while 12 goes on.
            if (((Message2) MessageController.getCurrentMessages().get(0)).flags == 5) {
                // Если в начале списка - лоадер, то выходим
                return;
            }

            Message2 message = new Message2();
            message.title = "loading";
            message.flags = 5;
            message.setPosition(0);
            message.setServerId(-1L);
            MessageController.insertMessage(0, message);
            LogDispatcher.log("loadMessage", "==> add loading to List");
            scrollListener.fragment.adapter.notifyItemInserted(0);
            // The oldest loaded serverId is the anchor for fetching the page before it, and
            // ComposeFragment$68$1$2 receives the result.
            MessageController.loadMessage(ChatroomCache.getCurrentChatroom().id, LoadMode.GoUp,
                    smallmessageid, new ComposeFragment$68$1$2(this));
        }
    } catch (Exception exception) {
        AppUtils.logException(ComposeFragment.class, "onScrolled");
        return;
    }
  }
}
