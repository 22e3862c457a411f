/*
 * Loads a window of a chat's messages around an anchor server id, chooses the window by LoadMode
 * and hands the result to an ItemsCallback. run first works out from, to and count (from minus to,
 * so zero or negative) from the chat's minServerId and info.serverId. It shows a loading state
 * unless the edge message on screen already has flags 5. It then asks MessageController for local
 * messages in that range. If enough are local it delivers them or starts a further load through
 * MessageController.loadMessages; otherwise it requests the range from the server with a callback
 * chosen by mode, or falls back to the local items when offline.
 */
package unnamed;

import java.util.List;

/**
 * Carries one load request; MessageRequestCallback and ResponseRunnable read its chatId and
 * listener back through their owner field.
 */
final class LoadMessagesTask implements Runnable {
    final long chatId;
    final ItemsCallback listener;
    final LoadMode mode;
    /**
     * Anchor server id that the window is built around.
     */
    final long serverId;

    LoadMessagesTask(long j, long j2, LoadMode loadMode, ItemsCallback itemsCallback) {
        this.chatId = j;
        this.serverId = j2;
        this.mode = loadMode;
        this.listener = itemsCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any exception in run is logged by the catch at the end, and the listener then gets no
        // setItems call.
        try {
            ChatGroup chatGroup = ChatroomCache.getChatGroup(this.chatId);
            AppLogger.log("loadMessage",
                    "ChatId : " + String.valueOf(this.chatId) + " , serverId : " + String.valueOf(this.serverId) + " Mode : " + this.mode
                    + " , LastRead : " + String.valueOf(chatGroup.lastRead));
            // Each run replaces the shared static HttpRequester with a new one, and every server
            // request below goes through it.
            MessageController.httpRequester = new HttpRequester();
            long count;
            long to;
            long from;
            // work out the range of server ids to load for the requested mode
            switch (this.mode) {
                // Window of up to 50 ids ending at the anchor, floored at 1 or at minServerId;
                // e.g. anchor 200 with minServerId 10 gives from 150, to 200, count -50, and
                // anchor 60 with minServerId 20 gives from 20, to 60, count -40.
                case GoUp:
                    if (this.serverId - 50L <= 0L) {
                        from = 1L;
                    } else if (this.serverId - 50L <= chatGroup.minServerId) {
                        from = chatGroup.minServerId;
                    } else {
                        from = this.serverId - 50L;
                    }
                    // to stays the anchor itself unless the anchor minus one is not above zero or
                    // not above minServerId.
                    if (this.serverId - 1L <= 0L) {
                        to = 1L;
                    } else if (this.serverId - 1L <= chatGroup.minServerId) {
                        to = chatGroup.minServerId;
                    } else {
                        to = this.serverId;
                    }
                    count = from - to;
                    // The loading indicator is skipped when the first message already shown has
                    // flags 5.
                    if (MessageController.getCurrentMessages().isEmpty() || ((Message2) MessageController.getCurrentMessages().get(0)).flags != 5) {
                        this.listener.showLoading();
                    }
                    break;
                case GoDown:
                    // from is one past the smaller of the anchor and info.serverId, and to is
                    // capped at info.serverId + 1; e.g. anchor 100 with info.serverId 120 gives
                    // from 101, to 121, count -20.
                    from = (this.serverId + 1L > chatGroup.info.serverId + 1L ? chatGroup.info.serverId : this.serverId) + 1L;
                    if (this.serverId + 50L > chatGroup.info.serverId + 1L) {
                        to = chatGroup.info.serverId + 1L;
                    } else {
                        to = this.serverId + 50L;
                    }
                    count = from - to;
                    // For a downward load the last shown message is checked for flags 5, not the
                    // first.
                    if (MessageController.getCurrentMessages().isEmpty() || ((Message2) MessageController.getCurrentMessages().get(MessageController.getCurrentMessages().size() - 1)).flags != 5) {
                        this.listener.showLoading();
                    }
                    break;
                // Preview, Load, SpecificMessage and SingleMessage share a window of about 25 ids
                // on each side; e.g. anchor 100, minServerId 0 and info.serverId 200 give from 75,
                // to 125, count -50.
                default:
                    if (this.serverId - 25L > 0L && this.serverId - 25L > chatGroup.minServerId + 1L) {
                        from = this.serverId - 25L;
                    } else {
                        from = chatGroup.minServerId + 1L;
                    }
                    if (this.serverId + 25L >= chatGroup.info.serverId + 1L) {
                        to = chatGroup.info.serverId + 1L;
                    } else {
                        to = this.serverId + 25L;
                    }
                    count = from - to;
                    if (MessageController.getCurrentMessages().isEmpty() || ((Message2) MessageController.getCurrentMessages().get(0)).flags != 5) {
                        this.listener.showLoading();
                    }
                    break;
            }
            AppLogger.log("loadMessage",
                    " From : " + String.valueOf(from) + " To : " + String.valueOf(to) + " Count : " + String.valueOf(count));
            // Element 0 holds the raw local messages, which are compared with Math.abs(count) to
            // judge coverage. Element 1 holds the items handed to the listener.
            List result = MessageController.getLocalMessages(this.chatId, from, to, ChatroomCache.isLoading());
            List localMessages = (List) result.get(0);
            List items = (List) result.get(1);
            AppLogger.log("loadMessage", " Local : " + String.valueOf(localMessages.size()));
            // use the local list when it covers the range, otherwise ask the server if online
            switch (this.mode) {
                case GoUp:
                    // Local data counts as complete when it holds at least as many messages as the
                    // window is wide.
                    if (!localMessages.isEmpty() && localMessages.size() >= Math.abs(count)) {
                        AppLogger.log("loadMessage", "send Local list");
                        if (!items.isEmpty()) {
                            this.listener.setItems(items);
                            return;
                        }
                        // When there is nothing to show but older ids remain (from is above both
                        // minServerId and 1), the load is issued again 50 ids further up, so empty
                        // stretches are skipped one window at a time.
                        if (from > chatGroup.minServerId & from > 1L) {
                            MessageController.loadMessages(this.chatId, this.mode, this.serverId - 50L, this.listener);
                            return;
                        }
                        this.listener.setItems(null);
                        return;
                    }
                    if (Math.abs(count) > 0L) {
                        // The request URL is built from to and the negative count; from goes only
                        // to the callback.
                        String url = MessageController.access$3300(this.chatId, to, count);
                        AppLogger.log("loadMessage", " url : " + url);
                        if (AppUtils.isNetworkAvailable()) {
                            AppLogger.log("loadMessage", "url");
                            MessageController.httpRequester.request(url, 0, new GoUpRequestCallback(this, chatGroup, from, to));
                            return;
                        }
                        AppLogger.log("loadMessage", "send Local list-No Internet");
                        // When offline, whatever local items exist are delivered, even if they are
                        // incomplete or empty.
                        this.listener.setItems(items);
                        return;
                    }
                    // A window of zero width leaves nothing to fetch, so the listener gets null.
                    AppLogger.log("loadMessage", "OPS Why 0 ? ");
                    this.listener.setItems(null);
                    return;
                case GoDown:
                    if (!localMessages.isEmpty() && localMessages.size() >= Math.abs(count)) {
                        AppLogger.log("loadMessage", "send Local list");
                        if (!items.isEmpty()) {
                            this.listener.setItems(items);
                            return;
                        }
                        // If there is nothing to show but the chat's latest id has not been
                        // reached yet, the load is retried downward from the last local message's
                        // server id.
                        if (to < chatGroup.info.serverId) {
                            MessageController.loadMessages(this.chatId, this.mode, ((Message2) localMessages.get(localMessages.size() - 1)).serverId, this.listener);
                            return;
                        }
                        this.listener.setItems(null);
                        return;
                    }
                    if (Math.abs(count) > 0L) {
                        String url = MessageController.access$3300(this.chatId, to, count);
                        AppLogger.log("loadMessage", " url : " + url);
                        if (AppUtils.isNetworkAvailable()) {
                            AppLogger.log("loadMessage", "url");
                            MessageController.httpRequester.request(url, 0, new GoDownRequestCallback(this, chatGroup, from, to));
                            return;
                        }
                        AppLogger.log("loadMessage", "send Local list-No Internet");
                        this.listener.setItems(items);
                        return;
                    }
                    AppLogger.log("loadMessage", "OPS Why 0 ? ");
                    this.listener.setItems(null);
                    return;
                case Preview:
                    if (!localMessages.isEmpty() && localMessages.size() >= Math.abs(count)) {
                        AppLogger.log("loadMessage", "send Local list");
                        // Preview delivers the local items even when that list is empty, and it
                        // starts no further load.
                        this.listener.setItems(items);
                        return;
                    }
                    if (Math.abs(count) > 0L) {
                        String url = MessageController.access$3300(this.chatId, to, count);
                        AppLogger.log("loadMessage", " url : " + url);
                        if (AppUtils.isNetworkAvailable()) {
                            MessageController.httpRequester.request(url, 0, new PreviewRequestCallback(this, chatGroup, from, to));
                            return;
                        }
                        AppLogger.log("loadMessage", "send Local list-No Internet");
                        this.listener.setItems(items);
                        return;
                    }
                    AppLogger.log("loadMessage", "OPS Why 0 ? ");
                    this.listener.setItems(null);
                    return;
                case Load:
                    if (!localMessages.isEmpty() && localMessages.size() >= Math.abs(count)) {
                        AppLogger.log("loadMessage", "send Local list");
                        if (!items.isEmpty()) {
                            this.listener.setItems(items);
                            // With fewer than 10 items, the items are delivered and an upward load
                            // from the first local message also starts, to fill the view.
                            if (items.size() < 10) {
                                MessageController.loadMessages(this.chatId, LoadMode.GoUp, ((Message2) localMessages.get(0)).serverId, this.listener);
                                return;
                            }
                            // break leaves the switch and so ends run.
                            break;
                        }
                        // If the range is covered but nothing is there to show, an upward load
                        // starts from the anchor instead.
                        MessageController.loadMessages(this.chatId, LoadMode.GoUp, this.serverId, this.listener);
                        return;
                    }
                    if (Math.abs(count) > 0L) {
                        String url = MessageController.access$3300(this.chatId, to, count);
                        AppLogger.log("loadMessage", " url : " + url);
                        if (AppUtils.isNetworkAvailable()) {
                            MessageController.httpRequester.request(url, 0, new LoadRequestCallback(this, chatGroup, from, to));
                            return;
                        }
                        AppLogger.log("loadMessage", "send Local list-No Internet");
                        this.listener.setItems(items);
                        return;
                    }
                    AppLogger.log("loadMessage", "OPS Why 0 ? ");
                    this.listener.setItems(null);
                    return;
                case SpecificMessage:
                    // SpecificMessage accepts local data that falls one message short of the
                    // window.
                    if (!localMessages.isEmpty() && localMessages.size() + 1 >= Math.abs(count)) {
                        AppLogger.log("loadMessage", "send Local list");
                        if (!items.isEmpty()) {
                            this.listener.setItems(items);
                            return;
                        }
                        // With nothing to show locally, the chat is reloaded in Load mode around
                        // its latest server id.
                        MessageController.loadMessages(this.chatId, LoadMode.Load, chatGroup.info.serverId, this.listener);
                        return;
                    }
                    if (Math.abs(count) > 0L) {
                        String url = MessageController.access$3300(this.chatId, to, count);
                        AppLogger.log("loadMessage", " url : " + url);
                        if (AppUtils.isNetworkAvailable()) {
                            MessageController.httpRequester.request(url, 0, new MessageRequestCallback(this, chatGroup, from, to));
                            return;
                        }
                        AppLogger.log("loadMessage", "send Local list-No Internet");
                        this.listener.setItems(items);
                        return;
                    }
                    AppLogger.log("loadMessage", "OPS Why 0 ? ");
                    this.listener.setItems(null);
                    return;
                default:
                    // SingleMessage, and any other mode, ends here with null.
                    AppLogger.log("loadMessage", "send Null by default");
                    this.listener.setItems(null);
                    break;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError(e);
        }
    }
}
