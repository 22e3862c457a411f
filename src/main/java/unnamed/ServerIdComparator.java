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
        // The long difference is cast to int, which can wrap when ids differ by more than the int
        // range.
        return (int) (first.serverId - second.serverId);
    }
}
