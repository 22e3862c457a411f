/*
 * Requests messages for the current chatroom in Load mode, using the chatroom's server id.
 * ComposeFragment$85$1$1$1 receives the result.
 */
package com.pelbenix.messenger.activity;

import unnamed.ChatroomCache;
import unnamed.LoadMode;
import unnamed.MessageController;

final class ComposeFragment$85$1$1 implements Runnable {
    final ComposeFragment$85$1 owner;

    ComposeFragment$85$1$1(ComposeFragment$85$1 composeFragment$85$1) {
        this.owner = composeFragment$85$1;
    }

    @Override
    public final void run() {
        MessageController.loadMessage(ChatroomCache.getCurrentChatroomId(), LoadMode.Load, ChatroomCache.getCurrentChatroom().info.serverId, new ComposeFragment$85$1$1$1(this));
    }
}
