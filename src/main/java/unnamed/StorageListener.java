package unnamed;

/**
 * Listener a {@link FileCache} is created with.
 */
public interface StorageListener {
}
