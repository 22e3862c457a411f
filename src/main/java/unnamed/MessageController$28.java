/*
 * Runs on the message task queue. It computes a [from, to] window of server ids for the mode and
 * asks getLocalMessages for it. The listener is answered directly when the store holds enough
 * rows, when the window is empty, or when the network is down. Otherwise it builds the URL and
 * sends the request with one of four callbacks chosen by mode, each given this runnable, the chat
 * and the window. Any exception is reported and the listener receives null.
 */
package unnamed;

import java.util.List;

/**
 * Loads a window of server ids around serverId for the mode: from the store when it holds the
 * whole window, otherwise from the server with the callback that suits the mode.
 */
final class MessageController$28 implements Runnable {
    final long chatId;
    final long serverId;
    final LoadMode mode;
    final ItemsCallback listener;

    MessageController$28(long chatId, long serverId, LoadMode mode, ItemsCallback listener) {
        this.chatId = chatId;
        this.serverId = serverId;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            ChatGroup chat = ChatroomCache.getChatroom(this.chatId);
            long lastId = chat.info.serverId;
            long from;
            long to;
            switch (this.mode) {
                // For example, serverId 100 with minServerId 10 gives from 50 and to 100. Neither
                // bound falls below minServerId or 1.
                case GoUp:
                    from = Math.max(Math.max(this.serverId - 50L, chat.minServerId), 1L);
                    to = Math.max(Math.max(this.serverId, chat.minServerId), 1L);
                    break;
                // For example, serverId 100 with lastId 200 gives from 101 and to 150. Both bounds
                // are capped by the chat's last id.
                case GoDown:
                    from = Math.min(this.serverId, lastId) + 1L;
                    to = Math.min(this.serverId + 50L, lastId + 1L);
                    break;
                // Preview and any other mode centre on serverId. With minServerId 10 and lastId
                // 200, serverId 100 gives from 75 and to 125.
                default:
                    from = Math.max(this.serverId - 25L, chat.minServerId + 1L);
                    to = Math.min(this.serverId + 25L, lastId + 1L);
                    break;
            }
            // In the examples above count is negative, for example 50 - 100 = -50. The store check
            // uses its absolute value, while the URL receives it signed.
            long count = from - to;
            List result = MessageController.getLocalMessages(this.chatId, from, to, ChatroomCache.isLoading());
            List local = (List) result.get(0);
            List items = (List) result.get(1);
            // The store answers when it returned at least |count| rows, for example 50 rows for
            // the GoUp window.
            if (!local.isEmpty() && local.size() >= Math.abs(count)) {
                this.listener.setItems(items);
                return;
            }
            // A zero-width window or no network ends here, and an empty result reaches the
            // listener as null.
            if (count == 0L || !AppUtils.isNetworkAvailable()) {
                this.listener.setItems(items.isEmpty() ? null : items);
                return;
            }
            String url = MessageController.access$3300(this.chatId, to, count);
            // The shared requester is created on first use and reused afterwards.
            if (MessageController.httpRequester == null) {
                MessageController.httpRequester = new HttpRequester();
            }
            ResponseCallback callback;
            switch (this.mode) {
                case GoUp:
                    callback = new MessageController$28$2(this, chat, from, to);
                    break;
                case GoDown:
                    callback = new MessageController$28$3(this, chat, from, to);
                    break;
                // Preview uses the default window from the first switch but has its own callback
                // here.
                case Preview:
                    callback = new MessageController$28$1(this, chat, from, to);
                    break;
                default:
                    callback = new MessageController$28$4(this, chat, from, to);
                    break;
            }
            MessageController.httpRequester.request(url, 0, callback);
        } catch (Exception e) {
            ErrorLogger.report(e);
            // The listener always receives an answer, null on error, so the caller hears back even
            // on failure.
            this.listener.setItems(null);
        }
    }
}
