/*
 * Wraps one file as a stored resource. Its stream and size are read from the file on each call, so
 * they follow the file's current contents.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link StoredResource} kept in one file.
 */
public class FileResource extends StoredResource {
    public final File file;

    private FileResource(File file) {
        this.file = Checks.checkNotNull(file);
    }

    public static StoredResource of(File file) {
        // A null file gives null instead of a resource, so callers must check the result.
        return file != null ? new FileResource(file) : null;
    }

    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public long size() {
        return file.length();
    }
}
