package unnamed;

/**
 * Player listener for the stream's metadata.
 */
public interface MetadataListener {
}
