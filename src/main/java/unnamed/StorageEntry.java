package unnamed;

/**
 * One entry of a {@link FileStorage}, as listed by its entries().
 */
public interface StorageEntry {
}
