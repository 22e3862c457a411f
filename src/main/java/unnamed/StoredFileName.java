/*
 * Value pair naming a FileCache file; the three-argument constructor ignores its byte argument and
 * builds the same pair.
 */
package unnamed;

/**
 * The parts of a {@link FileCache} file name: its type and the resource id it stores.
 */
public class StoredFileName {
    public final StoredFileType type;
    public final String resourceId;

    public StoredFileName(StoredFileType type, String resourceId) {
        this.type = type;
        this.resourceId = resourceId;
    }

    public StoredFileName(StoredFileType type, String resourceId, byte unused) {
        this(type, resourceId);
    }
}
