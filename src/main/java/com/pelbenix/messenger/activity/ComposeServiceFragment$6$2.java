/*
 * Runnable queued by the scroll listener on every scroll event; it decides whether to fetch more
 * messages. Scrolling down near the end, while the last loaded id is below the room's
 * info.serverId, appends a loading placeholder and starts a GoDown load from that id. Scrolling up
 * with the first visible row under position 5, while the first loaded id is above 1 and above the
 * room's firstMessageId, prepends a placeholder and starts a GoUp load. An existing placeholder at
 * that end prevents a second request.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;

import unnamed.ChatroomCache;
import unnamed.MessageController;
import unnamed.LoadMode;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.AppUtils;

final class ComposeServiceFragment$6$2 implements Runnable
{
    final ComposeServiceFragment$6 scrollListener;
    final int scrollDirection;
    final RecyclerView recyclerView;
    
    ComposeServiceFragment$6$2(final ComposeServiceFragment$6 scrollListener, final int scrollDirection, final RecyclerView recyclerView) {
        this.scrollListener = scrollListener;
        this.scrollDirection = scrollDirection;
        this.recyclerView = recyclerView;
    }
    
    @Override
    public final void run() {
        LogDispatcher.log("CALL_SCROLL", " GO FOR LOAD ");
        LogDispatcher.log("loadToDown", " is false");
        try {
            final ComposeServiceFragment fragment = scrollListener.fragment;
            final int firstVisibleItemPosition = fragment.chatLayoutManager.findFirstVisibleItemPosition();
            final int lastVisibleItemPosition = fragment.chatLayoutManager.findLastVisibleItemPosition();
            final long lastMessageId = MessageController.getLastMessage().serverId;
            // On an empty list this get(0) throws, and the catch below logs onScrolled without
            // loading anything.
            final long firstMessageId = ((Message2) MessageController.getMessageList().get(0)).serverId;
            // A positive dy means scrolling toward the end of the list; a dy of zero starts no
            // load.
            if (scrollDirection > 0) {
                // a loading placeholder (view type 5) is already at the end
                if (((Message2) MessageController.getCurrentMessages().get(MessageController.getCurrentMessages().size() - 1)).viewType == 5) {
                    return;
                }
                // When the room has a nonzero syncId and the last message's state is positive, a
                // last id newer than info.serverId raises info.serverId to match, so the check
                // below then finds nothing newer to fetch.
                if (ChatroomCache.getChatroom(fragment.chatRoomId).syncId != 0L && MessageController.getLastMessage().getState() > 0 && lastMessageId > ChatroomCache.getChatroom(fragment.chatRoomId).info.serverId) {
                    ChatroomCache.getChatroom(fragment.chatRoomId).info.setServerId2(lastMessageId);
                }
                // Loads only while the last visible row is within the final four positions. With
                // 40 items, position 36 or higher qualifies, since 36 > 35.
                if (lastMessageId < ChatroomCache.getChatroom(fragment.chatRoomId).info.serverId && lastVisibleItemPosition > MessageController.getMessageList().size() - 5) {
                    final Message2 loading = new Message2();
                    loading.title = "loading";
                    loading.viewType = 5;
                    loading.setState2(MessageController.getCurrentMessages().size());
                    loading.setServerId2(-1L);
                    // The placeholder is appended and announced to the adapter before the load
                    // starts, so it is on screen while the request runs.
                    MessageController.insertMessage(MessageController.getMessageList().size(), loading);
                    LogDispatcher.log("loadMessage", "add loading to list");
                    fragment.messageAdapter.notifyItemInserted(MessageController.getMessageList().size() - 1);
                    MessageController.loadMessage(fragment.chatRoomId, LoadMode.GoDown, lastMessageId, new ComposeServiceFragment$6$2$1(this));
                    return;
                }
            }
            else if (scrollDirection < 0 && firstVisibleItemPosition < 5 && firstMessageId > 1L && firstMessageId > ChatroomCache.getChatroom(fragment.chatRoomId).firstMessageId) {
                // a loading placeholder (view type 5) is already at the start
                if (((Message2) MessageController.getCurrentMessages().get(0)).viewType == 5) {
                    return;
                }
                // The placeholder goes at index 0 with state 0 and serverId -1, matching the one
                // used at the bottom apart from state.
                final Message2 loading = new Message2();
                loading.title = "loading";
                loading.viewType = 5;
                loading.setState2(0);
                loading.setServerId2(-1L);
                MessageController.insertMessage(0, loading);
                LogDispatcher.log("loadMessage", "==> add loading to List");
                fragment.messageAdapter.notifyItemInserted(0);
                // The GoUp load starts from the first loaded id, and its result is handled by
                // ComposeServiceFragment$6$2$2.
                MessageController.loadMessage(fragment.chatRoomId, LoadMode.GoUp, firstMessageId, new ComposeServiceFragment$6$2$2(this));
            }
        }
        catch (Exception ex) {
            AppUtils.logError(ComposeServiceFragment.class, "onScrolled");
        }
    }
}
