/*
 * Single callback with no arguments; the implementer decides how to rebuild and restart the media.
 */
package unnamed;

/**
 * Prepares playback again when the player view asks for it (after an error).
 */
public interface PlaybackPreparer {

    void preparePlayback();
}
