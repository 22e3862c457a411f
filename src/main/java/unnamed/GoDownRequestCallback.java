/*
 * Adds nothing to HistoryPageCallback; it only gives the downward page request its own type.
 */
package unnamed;

/**
 * Receives the page of the newer messages below the last one shown.
 */
final class GoDownRequestCallback extends HistoryPageCallback {
    GoDownRequestCallback(LoadMessagesTask owner, ChatGroup chat, long from, long to) {
        super(owner, chat, from, to);
    }
}
