/*
 * Only onKeyboardChanged is required; onVisibilityChanged forwards to it by default.
 */
package unnamed;

/**
 * Told when the soft keyboard opens or closes.
 */
public interface KeyboardListener {

    void onKeyboardChanged();

    default void onVisibilityChanged() {
        onKeyboardChanged();
    }
}
