/*
 * A single method through which an implementer attaches itself to the EventRegistry it is given.
 */
package unnamed;

/**
 * Registers for the application events (low memory, backgrounded) the image loader reacts to.
 */
public interface AppEventListener {

    void register(EventRegistry eventRegistry);
}
