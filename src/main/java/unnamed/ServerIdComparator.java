package unnamed;

import java.util.Comparator;

/**
 * Orders messages by serverId, ascending.
 */
public final class ServerIdComparator
        implements Comparator {
    final AudioPlaybackManager owner;

    public ServerIdComparator(AudioPlaybackManager audioplaybackmanager) {
        owner = audioplaybackmanager;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        Message2 first = (Message2) obj;
        Message2 second = (Message2) obj1;
        // The ids are compared directly, so the result keeps its sign for any pair of ids.
        return Long.compare(first.serverId, second.serverId);
    }
}
