/*
 * Opens the service detail module for the fragment's chatroom when clicked. It replaces a child
 * container with a ModuleListFragment built from the room's base URL and service id. When no
 * network is available it shows a toast instead.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import java.util.Locale;

import unnamed.ChatroomCache;
import unnamed.AppUtils;
import unnamed.ModuleListFragment;

final class ChatOpenClickListener implements View.OnClickListener {

    final ComposeServiceFragment fragment;

    ChatOpenClickListener(ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Rooms with groupId 0 or a non-positive serviceId have no detail page, so the click does
        // nothing.
        if (ChatroomCache.getChatroom(
                fragment.chatRoomId).groupId == 0 ||
                ChatroomCache.getChatroom(
                        fragment.chatRoomId).serviceId <= 0)
            return;
        if (AppUtils.isNetworkAvailable()) {
            // The room is set inactive and the quick conversation closed before the transaction
            // runs.
            ChatroomCache.setActive(false);
            fragment.closeQuickConversation();
            // Locale.US keeps the number in ASCII digits, so serviceId 42 gives the path
            // /modules/service_detail/42.jsonp. The back stack entry lets Back return to the chat.
            fragment.getChildFragmentManager().beginTransaction().setCustomAnimations(2130772004,
                    2130772005,
                    2130772003,
                    2130772006).addToBackStack(ModuleListFragment.TAG).replace(2131297604,
                    ModuleListFragment.newInstance(ChatroomCache.getChatroom(
                    fragment.chatRoomId).baseUrl, String.format(Locale.US, "/modules/service_detail/%d" +
                    ".jsonp", Integer.valueOf(ChatroomCache.getChatroom(
                    fragment.chatRoomId).serviceId)))
                    , ModuleListFragment.TAG).commit();
        } else
            AppUtils.showToast(fragment.getString(2131690553));
    }
}
