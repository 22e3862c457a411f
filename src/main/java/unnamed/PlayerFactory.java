/*
 * Static-only holder with a private constructor; each call returns a new player wired to the given
 * renderers factory and track selector.
 */
package unnamed;

/**
 * Makes {@link SimplePlayer}s.
 */
public final class PlayerFactory {

    private PlayerFactory() {
    }

    public static SimplePlayer createPlayer(PlayerRenderersFactory renderersFactory, PlayerTrackSelector trackSelector) {
        return new SimplePlayer(renderersFactory, trackSelector);
    }
}
