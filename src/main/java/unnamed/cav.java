package unnamed;

/**
 * {@link VideoEventListener} as the player fragment adds it.
 */
public interface cav extends VideoEventListener {
}
