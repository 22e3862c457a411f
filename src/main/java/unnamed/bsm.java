package unnamed;

/**
 * {@link MetadataListener} as the player fragment adds it.
 */
public interface bsm extends MetadataListener {
}
