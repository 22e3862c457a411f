/*
 * Callbacks for popup visibility, a tag pick with start and length, and a long-press.
 */
package unnamed;

/**
 * Told about the hashtag suggestions popup: shown or hidden, a tag picked or long-pressed.
 */
public interface HashtagListener {
    void onPopupVisibilityChanged(boolean visible);

    void onTagPicked(int start, int length, String tag);

    void onTagLongPressed(int position, String tag);
}
