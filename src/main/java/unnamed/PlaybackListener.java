/*
 * Implemented by whatever must react to the voice player; events arrive as plain int codes.
 */
package unnamed;

/**
 * Told of playback events of the voice player (1001: the file has been played to its end).
 */
public interface PlaybackListener {

    void onPlaybackEvent(int event);
}
