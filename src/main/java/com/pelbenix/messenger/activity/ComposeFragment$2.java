/*
 * Handles a click by first hiding the soft keyboard for edt_body and then choosing an action from
 * the state held in ChatroomCache. With a chatroom open (non-zero id) the checks run in a fixed
 * order: linked user, channel, group, the user's own chat, another user, and finally a toast. With
 * no chatroom open it falls back to the peer user id. The channel and group branches mark the chat
 * as not open and push a detail fragment onto the child fragment back stack.
 */
package com.pelbenix.messenger.activity;

import android.os.Bundle;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.ChatroomCache;

final class ComposeFragment$2 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$2(final ComposeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        // Runs before any branch is chosen, so the keyboard is closed even when no later branch
        // acts.
        this.fragment.inputHelper.setImeVisibility(this.fragment.edt_body, false);
        if (ChatroomCache.getCurrentChatroomId() != 0) {
            // This check comes before isChannel and isGroup. A chatroom with a positive
            // linkedUserId therefore goes to get() even if it is also flagged as a channel or
            // group.
            if (ChatroomCache.getCurrentChatroom().linkedUserId > 0) {
                // get() is called only when AppUtils reports a connection; offline, the user sees
                // a string-resource toast instead.
                if (AppUtils.isConnected()) {
                    this.fragment.get(ChatroomCache.getCurrentChatroom().chatId, ChatroomCache.getCurrentChatroom().linkedUserId);
                } else {
                    AppUtils.showToast(this.fragment.getString(2131690553));
                }
            } else if (ChatroomCache.getCurrentChatroom().isChannel) {
                long chatroomId = ChatroomCache.getCurrentChatroomId();
                ChatroomCache.setChatOpen(false);
                this.fragment.addFragments();
                Bundle bundle = new Bundle();
                bundle.putLong("groupId", chatroomId);
                // Only preview chatrooms pass the chat model; otherwise ChannelDetailFragment gets
                // just the groupId.
                if (ChatroomCache.getCurrentChatroom().isPreview) {
                    bundle.putSerializable("chatModel", ChatroomCache.getCurrentChatroom());
                }
                // replace swaps out whatever occupies the container, and addToBackStack lets Back
                // return to the chat. commitAllowingStateLoss avoids the exception a normal commit
                // throws after state is saved.
                this.fragment.getChildFragmentManager().beginTransaction().replace(2131297604, ChannelDetailFragment.newInstance(bundle), ChannelDetailFragment.class.getSimpleName())
                        .addToBackStack(ChannelDetailFragment.class.getSimpleName()).commitAllowingStateLoss();
            } else if (ChatroomCache.getCurrentChatroom().isGroup) {
                long chatroomId = ChatroomCache.getCurrentChatroomId();
                ChatroomCache.setChatOpen(false);
                // Unlike the channel branch, the group branch calls addFragment as well as
                // addFragments before the transaction.
                this.fragment.addFragment();
                this.fragment.addFragments();
                Bundle bundle = new Bundle();
                bundle.putLong("groupId", chatroomId);
                // The group detail screen receives the chat model whether or not the chatroom is a
                // preview.
                bundle.putSerializable("chatModel", ChatroomCache.getCurrentChatroom());
                GroupDetailFragment groupDetailFragment = new GroupDetailFragment();
                groupDetailFragment.setArguments(bundle);
                this.fragment.getChildFragmentManager().beginTransaction().replace(2131297604, groupDetailFragment, GroupDetailFragment.class.getSimpleName())
                        .addToBackStack(GroupDetailFragment.class.getSimpleName()).commitAllowingStateLoss();
            } else if (ChatroomCache.getCurrentChatroom().userId == SmsApp.myContact.userId) {
                this.fragment.register();
            } else if (ChatroomCache.getCurrentChatroom().userId > 0) {
                this.fragment.get(ChatroomCache.getCurrentChatroomId(), ChatroomCache.getCurrentChatroom().userId);
            } else {
                // Reached when userId is 0 or negative and no earlier flag matched, so there is no
                // target to act on.
                AppUtils.showToast(this.fragment.getResources().getString(2131691056));
            }
        } else if (ChatroomCache.getPeerUserId() > 0) {
            if (ChatroomCache.getPeerUserId() == SmsApp.myContact.userId) {
                this.fragment.register();
            } else {
                // 0L is passed as the chat id because no chatroom is open yet.
                this.fragment.get(0L, ChatroomCache.getPeerUserId());
            }
        }
    }
}
