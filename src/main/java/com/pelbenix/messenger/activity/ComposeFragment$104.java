/*
 * Jump-to-bottom action for the chat list. It first updates the unread state, then checks whether
 * the newest messages are already loaded. If the chatroom's latest server id is ahead of the last
 * loaded message, it resets the list and loads a fresh page, starting either from the saved scroll
 * position or from the newest id. Otherwise it only scrolls to the last item. Finally a delayed
 * task refreshes the down button.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.ChatroomCache;
import unnamed.LoadMode;
import unnamed.LogDispatcher;
import unnamed.MessageController;

final class ComposeFragment$104
implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$104(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        try {
            ComposeFragment.access$3500(this.fragment);
            LogDispatcher.log("unreadCount", new StringBuilder("3 : ").append(String.valueOf(this.fragment.unreadCount)).toString());
            ComposeFragment.access$8400(this.fragment, this.fragment.unreadCount);
            // scrolledAway is reset to false whichever branch runs next.
            this.fragment.scrolledAway = false;
            long l = MessageController.getLastMessage().serverId;
            LogDispatcher.log("newTest", new StringBuilder("godown Start ").toString());
            LogDispatcher.log("newTest", new StringBuilder("godown MessageController getServerId : ").append(l).toString());
            LogDispatcher.log("newTest", new StringBuilder("godown getCurrentGroupId : ").append(String.valueOf(ChatroomCache.getCurrentChatroomId())).toString());
            LogDispatcher.log("newTest", new StringBuilder("godown lastMessage.getServerId(): ").append(String.valueOf(ChatroomCache.getCurrentChatroom().info.serverId)).toString());
            LogDispatcher.log("findLastVisibleItemPosition", String.valueOf(this.fragment.layoutManager.findLastVisibleItemPosition()));
            // Logs the last visible position again after the work already queued on chatList, next
            // to the direct reading just above.
            this.fragment.chatList.post(new ComposeFragment$104$1(this));
            // A reload happens only when something is loaded (l > 0) and the chatroom's
            // info.serverId is newer, for example 150 against a last loaded id of 120.
            if (l > 0L && ChatroomCache.getCurrentChatroom().info.serverId > l) {
                MessageController.resetMessageState();
                // A saved position past the loaded range, such as 135 against 120, loads from 135
                // and later scrolls to that message. A saved position of 100 instead loads from
                // 150 and scrolls to the end.
                if (ChatroomCache.getScrollPosition() > l) {
                    l = ChatroomCache.getScrollPosition();
                    MessageController.loadMessage(ChatroomCache.getCurrentChatroomId(), LoadMode.Load, l, new ComposeFragment$104$2(this, l));
                } else {
                    l = ChatroomCache.getCurrentChatroom().info.serverId;
                    MessageController.loadMessage(ChatroomCache.getCurrentChatroomId(), LoadMode.Load, l, new ComposeFragment$104$3(this));
                }
            } else {
                try {
                    // An offset of -100000 minus the top padding places the last item's top far
                    // above the start of the list. A failure here is swallowed, so the down button
                    // update still runs.
                    this.fragment.layoutManager.scrollToPositionWithOffset(MessageController.getMessageList().size() - 1, -100000 - this.fragment.chatList.getPaddingTop());
                }
                catch (Exception exception) {
                    // empty catch block
                }
            }
            // Runs on the main handler 50 ms later, after the scroll or load request above has
            // been issued.
            SmsApp.mainHandler.postDelayed(new ComposeFragment$104$4(this), 50L);
            return;
        }
        catch (Exception exception) {
            AppUtils.logError(ComposeFragment.class, "");
            AppUtils.logException(exception);
            return;
        }
    }
}
