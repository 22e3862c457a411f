/*
 * Passes all four arguments unchanged to HistoryPageCallback and adds no behaviour of its own.
 */
package unnamed;

/**
 * Receives the page of the messages around one message, for a preview.
 */
final class PreviewRequestCallback extends HistoryPageCallback {
    PreviewRequestCallback(LoadMessagesTask owner, ChatGroup chat, long from, long to) {
        super(owner, chat, from, to);
    }
}
