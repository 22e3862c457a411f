/*
 * Maps cache file extensions to kinds. fromExtension compares whole strings including the dot, so
 * ".tmp" gives TEMP while "tmp" or an unknown extension gives null.
 */
package unnamed;

/**
 * Kind of a file in a {@link FileCache}, told by its extension.
 */
public enum StoredFileType {
    CONTENT(".cnt"),
    TEMP(".tmp");

    public final String extension;

    StoredFileType(String extension) {
        this.extension = extension;
    }

    public static StoredFileType fromExtension(String extension) {
        for (StoredFileType type : values()) {
            if (type.extension.equals(extension)) {
                return type;
            }
        }
        return null;
    }
}
