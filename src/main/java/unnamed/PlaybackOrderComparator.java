/*
 * Sorts messages by ascending localId. Long.compare gives the sign directly, with no subtraction
 * that could overflow, so localId 5 always sorts before 9.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders the music playlist as the messages came, for when shuffle is turned off.
 */
public class PlaybackOrderComparator implements Comparator<Message2> {
    final AudioPlaybackManager manager;

    public PlaybackOrderComparator(AudioPlaybackManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Message2 a, Message2 b) {
        return Long.compare(a.localId, b.localId);
    }
}
