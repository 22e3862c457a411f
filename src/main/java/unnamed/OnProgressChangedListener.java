/*
 * Single-method callback taking the new progress and a fromUser flag.
 */
package unnamed;

/**
 * Told when a seek bar's value changes.
 */
public interface OnProgressChangedListener {

    void onProgressChanged(int progress, boolean fromUser);
}
