/*
 * Keeps class names keyed by priority in a TreeMap and caches the first one the factory can build,
 * trying from the highest priority down. Both methods lock the registry object, so registration
 * and lookup never interleave.
 */
package unnamed;

import java.util.TreeMap;

/**
 * Holds the implementations of one service type by priority and makes the one with the highest
 * priority that can be loaded.
 */
public abstract class ServiceRegistryBase<T> {
    private final Class<T> type;
    private final ServiceFactory factory;
    private final TreeMap<Integer, String> classNames = new TreeMap<>();
    private T instance;

    protected ServiceRegistryBase(Class<T> type, ServiceFactory factory) {
        this.type = type;
        this.factory = factory;
    }

    public final synchronized void register(int priority, String className) {
        // A second class at the same priority replaces the first. Clearing the cache makes the
        // next get choose again.
        classNames.put(priority, className);
        instance = null;
    }

    public final synchronized T get() {
        if (instance == null) {
            for (String className : classNames.descendingMap().values()) {
                try {
                    // With priorities 1 and 5 registered, 5 is built first, and 1 only if 5 fails.
                    instance = factory.create(type, className);
                    break;
                } catch (ReflectiveOperationException | ClassCastException e) {
                    // The next registered class is tried.
                }
            }
        }
        // Null when no class could be built. Each later get then tries them all again.
        return instance;
    }
}
