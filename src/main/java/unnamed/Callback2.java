/*
 * Runs once a piece of work has finished.
 */
package unnamed;

/**
 * Told when a piece of work has finished.
 */
public interface Callback2 {
    void onComplete();
}
