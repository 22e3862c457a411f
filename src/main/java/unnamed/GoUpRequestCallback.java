/*
 * Adds nothing to HistoryPageCallback; it only gives the upward page request its own type.
 */
package unnamed;

/**
 * Receives the page of the older messages above the first one shown.
 */
final class GoUpRequestCallback extends HistoryPageCallback {
    GoUpRequestCallback(LoadMessagesTask owner, ChatGroup chat, long from, long to) {
        super(owner, chat, from, to);
    }
}
