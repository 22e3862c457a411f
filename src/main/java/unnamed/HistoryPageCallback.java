/*
 * Receives the server's answer for one history range, from to to, of a chat. An empty or failed
 * answer hands null to the owner's listener at once. Otherwise the work moves to
 * MessageController's task queue, where the page is parsed, written to the database and its shown
 * messages handed over. In store the listener is called even when parsing throws, but only while
 * the owner's chat is still the current one.
 */
package unnamed;

import android.text.TextUtils;

import java.util.List;

/**
 * Receives one page of chat history asked for by LoadMessagesTask: stores the messages and hands
 * the visible ones to the task's listener while the chat is still open.
 */
abstract class HistoryPageCallback implements ResponseCallback {
    final LoadMessagesTask owner;
    final ChatGroup chat;
    final long from;
    final long to;

    HistoryPageCallback(LoadMessagesTask owner, ChatGroup chat, long from, long to) {
        this.owner = owner;
        this.chat = chat;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void onSuccess(final Result result) {
        if (TextUtils.isEmpty(result.message)) {
            AppLogger.log("loadMessage", "server sent an empty page");
            owner.listener.setItems(null);
            return;
        }
        // Parsing and database writes run on the task queue rather than on the thread the answer
        // arrived on.
        MessageController.getTaskQueue().postRunnable(new Runnable() {
            @Override
            public void run() {
                store(result);
            }
        }, 0L);
    }

    @Override
    public final void onFailure(Result result) {
        // A null result still logs and still reports null to the listener.
        AppLogger.log("loadMessage", "server error " + (result != null ? result.code + " " + result.message : ""));
        owner.listener.setItems(null);
    }

    private void store(Result result) {
        List<List<Message2>> list = null;
        try {
            list = MessageController.parseMessagesResponse(result.message, chat.isPrivate, chat.isPinned, chat.type > 0,
                    ChatroomCache.getScrollPosition(), chat.groupId, ChatroomCache.isLoading());
            if (list != null) {
                // A range with no stored rows is inserted; otherwise the rows are merged.
                if (ChatDatabase.countMessages(owner.chatId, from, to) == 0) {
                    MessageController.access$4500(list.get(1));
                } else {
                    MessageController.access$3500(list.get(1));
                }
            }
        } catch (Exception e) {
            AppLogger.log("loadMessage", "page not stored: " + e);
            CrashReporter.logException(e);
        } finally {
            // The finally block calls the listener after a parse or store error too, with null
            // then; once the user has switched chats, nothing is handed over.
            if (owner.chatId == ChatroomCache.getCurrentChatroomId()) {
                // Index 0 of the parsed pair goes to the listener; index 1 went to the store step
                // above.
                owner.listener.setItems(list != null ? list.get(0) : null);
            }
        }
    }
}
