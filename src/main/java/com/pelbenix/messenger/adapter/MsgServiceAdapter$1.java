/*
 * Runs the adapter's background worker, which takes items one at a time from the auto-downloader
 * queue and acts according to each item's runtime type. A RecyclerEntry starts a download or
 * checks download status, a MessageUpdateEvent is passed to MsgServiceAdapter.access$3800, and a
 * Payload updates a message's like state and posts MsgServiceAdapter$3 to the UI thread. A Long
 * rechecks auto-download for every attached row, and an Exception is reported. Producers
 * elsewhere, such as MsgServiceAdapter$12 and MsgServiceAdapter$16, feed the same queue.
 */
package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.LogDispatcher;
import unnamed.MessageController;
import unnamed.MessageUpdateEvent;
import unnamed.Payload;
import unnamed.RecyclerEntry;

final class MsgServiceAdapter$1 implements Runnable {
    final MsgServiceAdapter adapter;
    @Override
    public final void run() {
        // Handles queued download, update, like-state and scroll events while the adapter is running
        while (adapter.running) {
            try {
                Object obj = AudioPlaybackManager.getInstance().autoDownloader.getQueue().takeFirst();
                if (obj instanceof RecyclerEntry) {
                    RecyclerEntry recyclerEntry = (RecyclerEntry)obj;
                    // A non-null flag is handed to startDownload as given. For example,
                    // MsgServiceAdapter$12 enqueues RecyclerEntry(message, false), so it reaches
                    // startDownload(message, false).
                    if (recyclerEntry.flag != null) {
                        AudioPlaybackManager.getInstance().startDownload(recyclerEntry.item, recyclerEntry.flag.booleanValue());
                    } else {
                        AudioPlaybackManager.getInstance().checkDownloadStatus(recyclerEntry.item);
                        // adapter.enabled is cleared by MsgServiceAdapter$16 on any scroll state
                        // change, so after scrolling this branch skips the auto-download check.
                        if (adapter.enabled)
                            AudioPlaybackManager.getInstance().checkAutoDownloadStatus(recyclerEntry.item, adapter.conversationId);
                    }
                } else if (obj instanceof MessageUpdateEvent) {
                    MsgServiceAdapter.access$3800(adapter, (MessageUpdateEvent)obj);
                } else if (obj instanceof Payload) {
                    MsgServiceAdapter cppHelper = adapter;
                    Payload payload = (Payload)obj;
                    // Like-state payloads apply only when their time matches the adapter's
                    // config.time; any other payload is dropped.
                    if (cppHelper.config.time == payload.time) {
                        // Scans from the newest index down and stops at the first message whose
                        // serverId equals payload.kind, so only one row is updated.
                        for (int i = MessageController.getMessageList().size() - 1; i >= 0; i--) {
                            if (MessageController.getMessageAt(i).serverId == payload.kind) {
                                try {
                                    // total records the like state as 1 for done and 0 otherwise.
                                    // The model is written before the view is touched, so a row
                                    // bound later still shows the new state.
                                    if (payload.done)
                                        MessageController.getMessageAt(i).total = 1;
                                    else
                                        MessageController.getMessageAt(i).total = 0;
                                    // The holder is null when that position is not laid out.
                                    // MsgServiceAdapter$3 then fails inside its own try and
                                    // changes nothing.
                                    RecyclerView.ViewHolder conversationRowTextLeft2 = cppHelper.recyclerView.findViewHolderForLayoutPosition(i);
                                    AppUtils.runOnUiThread(new MsgServiceAdapter$3(cppHelper, conversationRowTextLeft2, payload));
                                } catch (Exception exception) {
                                    LogDispatcher.log("gap11", "updateLikeState exception= " + exception.toString());
                                }
                                break;
                            }
                        }
                    }
                } else if (obj instanceof Long) {
                    // A Long, such as the 1L queued when scrolling goes idle, triggers an
                    // auto-download recheck for each attached holder's message by serverId.
                    for (RecyclerView.ViewHolder viewHolder : adapter.attachedHolders)
                        try {
                            AudioPlaybackManager.getInstance().checkAutoDownloadStatus(null, adapter.conversationId, (MessageController.getMessageAt(viewHolder.getAdapterPosition())).serverId);
                        } catch (Exception exception) {
                            AppUtils.reportError(MsgServiceAdapter.class, "onAttachedToRecyclerView - >");
                        }
                } else if (obj instanceof Exception) {
                    AppUtils.reportError(MsgServiceAdapter.class, "onBindViewHolder -> voice server info");
                }
            } catch (Exception exception) {
                // Catching here keeps the worker loop alive after any failure in a single item.
                AppUtils.reportError(MsgServiceAdapter.class, "RunThread");
            }
        }
    }
    MsgServiceAdapter$1(MsgServiceAdapter adapter) {

        this.adapter = adapter;
    }
}
