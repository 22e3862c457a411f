package unnamed;

/**
 * {@link PlayerStateListener} as the player fragment adds it.
 */
public interface blb extends PlayerStateListener {
}
