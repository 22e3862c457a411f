/*
 * One method, toggleOrientation, with no arguments and no result; implementers choose what the
 * press does.
 */
package unnamed;

/**
 * Told when the player's full-screen button is pressed.
 */
public interface FullscreenToggleListener {

    void toggleOrientation();
}
