/*
 * Adds nothing to HistoryPageCallback and passes the owner task, the chat and the from-to range
 * straight through.
 */
package unnamed;

/**
 * Receives the page of the messages shown when a chat opens.
 */
final class LoadRequestCallback extends HistoryPageCallback {
    LoadRequestCallback(LoadMessagesTask owner, ChatGroup chat, long from, long to) {
        super(owner, chat, from, to);
    }
}
