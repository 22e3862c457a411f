package unnamed;

import java.io.File;

/**
 * A {@link StorageEntry} of a {@link FileCache}: its id and the file holding it.
 */
public class FileEntry implements StorageEntry {
    public final String id;
    public final FileResource resource;
    public final long size;
    public final long timestamp;

    FileEntry(String id, File file) {
        this.id = id;
        this.resource = (FileResource) FileResource.of(file);
        this.size = file.length();
        this.timestamp = file.lastModified();
    }
}
