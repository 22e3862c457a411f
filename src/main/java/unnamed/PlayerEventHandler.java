/*
 * Adds no code of its own; each listed interface is served by the logging methods it inherits.
 */
package unnamed;

/**
 * {@link PlaybackEventLogger} of the player fragment, added as each of its listener kinds.
 */
public class PlayerEventHandler extends PlaybackEventLogger implements blb, bsm, bly, cav {

    public PlayerEventHandler(bwx trackSelector) {
        super(trackSelector);
    }
}
