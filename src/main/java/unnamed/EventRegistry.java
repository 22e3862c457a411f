package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The application events (AppEvent values) a component asked to be told about.
 */
public class EventRegistry {

    private final Set<Object> triggered = new HashSet<>();

    public synchronized void trigger(Object event) {
        triggered.add(event);
    }

    public synchronized boolean isTriggered(Object event) {
        return triggered.contains(event);
    }
}
