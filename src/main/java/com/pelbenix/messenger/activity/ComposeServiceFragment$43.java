/*
 * Click handler that repositions the chat list. If the chatroom's info.serverId is newer than the
 * last loaded message, it resets MessageController and reloads, starting from either the cached
 * scroll position or that serverId. If a lastVisibleMessageId is remembered, it scrolls back to
 * that message and selects it when favoriteServerId is set; when the message is not in memory it
 * fills the gap from ChatDatabase. Otherwise it jumps to the end of the list. In every path that
 * does not throw, a ComposeServiceFragment$22 is posted 50 ms later.
 */
package com.pelbenix.messenger.activity;

import android.view.View;
import android.widget.ImageView;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import unnamed.ChatroomCache;
import unnamed.MessageController;
import unnamed.LoadMode;
import unnamed.Message2;
import unnamed.ChatDatabase;
import unnamed.AppUtils;

final class ComposeServiceFragment$43 implements View.OnClickListener
{
    final ComposeServiceFragment fragment;
    
    ComposeServiceFragment$43(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        final ComposeServiceFragment fragment = this.fragment;
        try {
            // Read before resetMessageState runs, so the scroll-position comparison below still
            // uses the id of the last message loaded before the reset.
            final long lastMessageId = MessageController.getLastMessage().serverId;
            fragment.chatLayoutManager.removeAllViews();
            fragment.messageAdapter.jumpPending = true;
            // A room serverId above the last loaded serverId, such as 120 against 100, means newer
            // messages exist than are held in memory.
            if (ChatroomCache.getChatroom(fragment.chatRoomId).info.serverId > MessageController.getLastMessage().serverId) {
                MessageController.resetMessageState();
                // A saved scroll position past the old last message, such as 110 against 100,
                // reloads around that position; otherwise loading starts at the room's serverId.
                if (ChatroomCache.getScrollPosition() > lastMessageId) {
                    final long scrollPosition = ChatroomCache.getScrollPosition();
                    MessageController.loadMessage(fragment.chatRoomId, LoadMode.Load, scrollPosition, new ComposeServiceFragment$20(fragment, scrollPosition));
                }
                else {
                    MessageController.loadMessage(fragment.chatRoomId, LoadMode.Load, ChatroomCache.getChatroom(fragment.chatRoomId).info.serverId, new ComposeServiceFragment$21(fragment));
                }
            }
            else if (fragment.lastVisibleMessageId > 0L) {
                final long lastVisibleMessageId = fragment.lastVisibleMessageId;
                Message2 target = null;
                for (final Message2 message : MessageController.getMessageList()) {
                    // Matches on serverId but skips a message whose state is -2.
                    if (message.serverId != lastVisibleMessageId || -2 == message.getState()) {
                        continue;
                    }
                    // With a favorite set, the found message becomes the only selection: the menu
                    // and selection list are rebuilt around it, the options bar is shown and the
                    // counter reads 1.
                    if (fragment.favoriteServerId > 0L) {
                        message.selected = true;
                        fragment.menuOptions.clear();
                        fragment.selectedMessages.clear();
                        fragment.selectedMessages.add(message);
                        fragment.buildMenuOptions(message, true);
                        fragment.ln_options.setVisibility(0);
                        final ImageView icon_fav = fragment.icon_fav;
                        fragment.getActivity();
                        icon_fav.setImageDrawable(AppUtils.getIconDrawable(2));
                        fragment.selectionMode = true;
                        fragment.selectedCount = 1;
                        fragment.tv_select_counter.setText(AppUtils.formatNumber(String.valueOf(fragment.selectedCount)));
                        message.selected = true;
                    }
                    target = message;
                    break;
                }
                boolean needsReload;
                if (target != null) {
                    // An index of -1 is handled like not finding the message and falls through to
                    // the database reload.
                    final int index = MessageController.getMessageList().indexOf(target);
                    if (index != -1) {
                        fragment.chatLayoutManager.scrollToPosition(index);
                        final int childCount = fragment.chatList.getChildCount();
                        boolean visible = false;
                        // Looks for a laid-out row whose tag holds the target id; rows with no
                        // tag, or a tag that does not parse as a long, are passed over.
                        for (int i = 0; i < childCount; ++i) {
                            final View child = fragment.chatList.getChildAt(i);
                            try {
                                if (child.getTag() != null && target.serverId == Long.parseLong(child.getTag().toString())) {
                                    visible = true;
                                    break;
                                }
                            }
                            catch (Exception ex) {}
                        }
                        // The page-down button is shown only when the target row is not among the
                        // current children and no favorite is being shown.
                        if (!visible && fragment.favoriteServerId == 0L) {
                            fragment.setPageDownVisible(true);
                        }
                        needsReload = false;
                    }
                    else {
                        needsReload = true;
                    }
                }
                else {
                    needsReload = true;
                }
                // The reload fetches the messages between the serverId at index 0 and the
                // remembered message's serverId, then prepends them.
                if (needsReload) {
                    final Message2 stored = MessageController.getMessage2(fragment.chatRoomId, lastVisibleMessageId);
                    // If the message is not stored either, lastVisibleMessageId keeps its value,
                    // so the next click tries again.
                    if (stored != null) {
                        final ChatDatabase database = SmsApp.dataManager;
                        final List<Message2> l = ChatDatabase.getMessagesBetween(fragment.chatRoomId, MessageController.getMessageAt(0).serverId, stored.serverId, ChatroomCache.getChatroom(fragment.chatRoomId).roomType, ChatroomCache.getChatroom(fragment.chatRoomId).flags > 0);
                        if (!l.isEmpty()) {
                            MessageController.insertMessages(0, l);
                            fragment.messageAdapter.notifyItemRangeInserted(0, l.size());
                            // After the block is inserted at index 0, the list scrolls to the top
                            // with a 1 dp negative offset.
                            fragment.chatLayoutManager.scrollToPositionWithOffset(0, -AppUtils.dpToPx(1.0f));
                            fragment.setPageDownVisible(true);
                        }
                        fragment.lastVisibleMessageId = 0L;
                    }
                }
                else {
                    fragment.lastVisibleMessageId = 0L;
                }
            }
            else {
                // With no newer server messages and no remembered position, the list jumps to the
                // last item, offset by far more than any screen height.
                fragment.chatLayoutManager.scrollToPositionWithOffset(MessageController.getMessageList().size() - 1, -100000 - fragment.chatList.getPaddingTop());
            }
            // Runs for every branch that did not throw.
            SmsApp.mainHandler.postDelayed(new ComposeServiceFragment$22(fragment), 50L);
        }
        catch (Exception ex) {
            AppUtils.logError(ComposeServiceFragment.class, "");
        }
    }
}
