/*
 * Scrolls the chat list to the message whose server id equals the target id held by the enclosing
 * load callback. It is posted to chatList after a batch of older messages has been put into the
 * list.
 */
package com.pelbenix.messenger.activity;

import unnamed.ChatroomCache;
import unnamed.LogDispatcher;
import unnamed.MessageController;

final class ComposeFragment$100$1$1
implements Runnable {
    final ComposeFragment$100$1 parent;

    ComposeFragment$100$1$1(ComposeFragment$100$1 composeFragment$100$1) {
        this.parent = composeFragment$100$1;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Scroll");
        // -1 means no match. The scan keeps the first index whose serverId equals targetServerId,
        // so a match at index 7 gives n = 7.
        int n = -1;
        for (int i = 0; i < MessageController.getMessageList().size(); ++i) {
            if (MessageController.getMessageAt(i).serverId != this.parent.callback.targetServerId) continue;
            n = i;
            StringBuilder stringBuilder = new StringBuilder("position   : ");
            stringBuilder.append(String.valueOf(i));
            break;
        }
        if (n != -1) {
            // Places the found message at the current chatroom's stored scrollOffset from the top
            // of the list.
            this.parent.callback.fragment.layoutManager.scrollToPositionWithOffset(n, ChatroomCache.getCurrentChatroom().scrollOffset);
        }
    }
}
