package unnamed;

/**
 * {@link AudioEventListener} as the player fragment adds it.
 */
public interface bly extends AudioEventListener {
}
