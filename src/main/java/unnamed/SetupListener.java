/*
 * A single-method callback that takes no arguments and returns nothing when setup completes.
 */
package unnamed;

/**
 * Told when the connection to the store is set up.
 */
public interface SetupListener {
    void onSetupFinished();
}
