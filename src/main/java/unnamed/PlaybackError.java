/*
 * Immutable event holding only the failed download's id, so a subscriber can match it to its own
 * item.
 */
package unnamed;

/**
 * Posted on the event bus when the audio of a download could not be played.
 */
public class PlaybackError {
    public final int downloadId;

    public PlaybackError(int downloadId) {
        this.downloadId = downloadId;
    }
}
