/*
 * Callback a host implements to be told that a back action was requested.
 */
package unnamed;

public abstract interface BackListener {
    abstract void onBackRequested();
}
