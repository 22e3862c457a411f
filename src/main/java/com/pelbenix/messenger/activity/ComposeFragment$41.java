/*
 * Tears down the chat screen's state in two independent try blocks, and the log tags name
 * onDestroyView. The first block detaches the adapter, removes the pending chat-list callback,
 * closes the popup, unregisters visible message cells and stops downloads. The second block drops
 * topic subscriptions, clears both handlers, stops the adapter's loader thread and resets static
 * state. It then either deletes or saves the chat. Because each block catches its own exception, a
 * failure in the UI teardown still lets the subscription and save steps run.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.ChatroomCache;
import unnamed.DownloadManager;
import unnamed.MessageAdapter;
import unnamed.MessageController;
import unnamed.SubscriptionManager;

final class ComposeFragment$41
        implements Runnable {
    final ComposeFragment composeFragment;

    ComposeFragment$41(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void run() {
        if (composeFragment.messageAdapter != null) {
            // Done outside both try blocks, so adapter callbacks stop reaching this fragment even
            // if a later step throws.
            composeFragment.messageAdapter.listener = null;
        }
        try {
            if (composeFragment.chatListRunnable != null) {
                composeFragment.chatList.removeCallbacks(composeFragment.chatListRunnable);
            }
            if (composeFragment.popup != null) {
                if (composeFragment.popup.isShowing()) {
                    composeFragment.popup.dismiss();
                }
            }
            // Visible cells are unregistered only when there is both an adapter and an active
            // download notifier to cancel.
            if (composeFragment.messageAdapter != null && AudioPlaybackManager.getInstance().downloadNotifier != null) {
                AudioPlaybackManager.getInstance().downloadNotifier.cancel();
                MessageAdapter messageAdapter = composeFragment.messageAdapter;
                // The cast assumes a LinearLayoutManager, and any other manager throws
                // ClassCastException, which is caught and logged below.
                LinearLayoutManager layoutManager = (LinearLayoutManager) messageAdapter.recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // Walks the inclusive visible range: with first 3 and last 7, positions 3 to 7 are
                // checked, five holders in all.
                while (position <= last) {
                    RecyclerView.ViewHolder viewHolder = messageAdapter.recyclerView.findViewHolderForAdapterPosition(position);
                    // positions without a bound holder (e.g. an empty list) are skipped
                    if (viewHolder != null && viewHolder.itemView instanceof BaseCell) {
                        BaseCell cell = (BaseCell) viewHolder.itemView;
                        // Checking first means cells that were never registered are passed over.
                        if (SmsApp.getClientConfig().isRegistered(cell)) {
                            SmsApp.getClientConfig().unregister(cell);
                        }
                    }
                    position = position + 1;
                }
            }

            // Runs whether or not the adapter or notifier existed.
            DownloadManager.stopAll();
            DownloadManager.clearQueue();
        } catch (Exception exception) {
            AppUtils.logError(ComposeFragment.class, "onDestroyView -> Error Occure ");
        }

        // A separate block, so a failure above does not skip unsubscribing, saving or the static
        // reset.
        try {
            // Nothing is dropped when keepSubscriptions is set. Otherwise a topic is kept when it
            // contains the current chat id as text. With chat id 42, "g/42/mc" is kept and
            // "g/7/mc" is unsubscribed.
            if (!ChatroomCache.getInstance().pendingTopics.isEmpty() && !ChatroomCache.getInstance().keepSubscriptions) {
                for (String topic : ChatroomCache.getInstance().pendingTopics) {
                    if (!topic.contains(String.valueOf(ChatroomCache.getInstance().chat.id))) {
                        SubscriptionManager.getInstance().unsubscribe(topic);
                    }
                }

                // Cleared after the loop, not inside it, since removing from the list during the
                // for-each would throw ConcurrentModificationException.
                ChatroomCache.getInstance().pendingTopics.clear();
            }

            if (composeFragment.statusHandler != null) {
                // A null token removes every pending callback and message on the handler.
                composeFragment.statusHandler.removeCallbacksAndMessages(null);
            }
            if (composeFragment.messageHandler != null) {
                composeFragment.messageHandler.removeCallbacksAndMessages(null);
            }
            if (composeFragment.messageAdapter != null) {
                composeFragment.messageAdapter.loading = false;
                // The thread is interrupted only if it is not already interrupted, and only in
                // that case is the reference dropped.
                if (composeFragment.messageAdapter.loaderThread != null && !composeFragment.messageAdapter.loaderThread.isInterrupted()) {
                    composeFragment.messageAdapter.loaderThread.interrupt();
                    composeFragment.messageAdapter.loaderThread = null;
                }
            }
            // Group id 0 is treated as "no chat". For group 15 the member-count topic is
            // "g/15/mc".
            if (ChatroomCache.getCurrentGroupId() != 0L && !ChatroomCache.getInstance().keepSubscriptions) {
                new StringBuilder("currentGroupId ").append(ChatroomCache.getCurrentGroupId());
                if (ChatroomCache.getInstance().memberCountSubscribed) {
                    SubscriptionManager.getInstance().unsubscribe(new StringBuilder().append("g/").append(ChatroomCache.getCurrentGroupId()).append("/mc").toString());
                }
                // The "p/<id>/#" topic is left alone when the peer is the user's own contact, or
                // the id is zero or negative.
                if (ChatroomCache.getPeerId() > 0 && ChatroomCache.getPeerId() != SmsApp.myContact.id) {
                    SubscriptionManager.getInstance().unsubscribe(new StringBuilder().append("p/").append(ChatroomCache.getPeerId()).append("/#").toString());
                }
            }
            ComposeFragment.clearStaticState();
            if (composeFragment.chatObserver != null) {
                composeFragment.chatObserver.unregister();
            }
            // A negative group id with no messages is cleared, and every other case is saved. For
            // example, id -5 with 0 messages is cleared, while id -5 with 3 messages is saved.
            if (ChatroomCache.getCurrentGroupId() < 0L && MessageController.getMessageList().size() == 0) {
                ChatroomCache.clearChat(ChatroomCache.getCurrentGroupId(), new boolean[0]);
            } else {
                ChatroomCache.saveChat(ChatroomCache.getCurrentGroupId());
            }
            // Reset last, after the save-or-clear choice has read the message list size.
            MessageController.resetMessageState();
        } catch (Exception exception) {
            AppUtils.logError(ComposeFragment.class, "onDestroyView");
        }
    }
}
