/*
 * A single callback that receives the integer session id of the audio output.
 */
package unnamed;

/**
 * Debug listener of the audio output of a player.
 */
public interface AudioEventListener {

    void onAudioSessionId(int audioSessionId);
}
