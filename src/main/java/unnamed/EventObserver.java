package unnamed;

/**
 * Observer of the EventManager's numbered events.
 */
public interface EventObserver {

    void onNotify(int id, Object... args);
}
