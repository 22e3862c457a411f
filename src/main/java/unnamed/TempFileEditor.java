/*
 * Write side of one cache entry: callers write through openStream, then either commit, which puts
 * the temp file in place of the entry file, or cleanUp, which removes the temp file.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * {@link EntryEditor} of a {@link FileCache}: writes into a temp file in the entry's bucket and
 * renames it over the entry file on commit.
 */
public class TempFileEditor implements EntryEditor {
    private final FileCache cache;
    private final String key;
    final File tempFile;

    public TempFileEditor(FileCache cache, String key, File tempFile) {
        this.cache = cache;
        this.key = key;
        this.tempFile = tempFile;
    }

    @Override
    public OutputStream openStream() throws IOException {
        return new FileOutputStream(tempFile);
    }

    @Override
    public StoredResource commit(Object config) throws IOException {
        File target = cache.entryFile(key);
        // A failed rename leaves the temp file in place and the entry unchanged; cleanUp can then
        // remove it.
        if (!tempFile.renameTo(target)) {
            throw new IOException("could not rename " + tempFile + " to " + target);
        }
        if (target.exists()) {
            // The modification time is taken from cache.clock, so it matches the time source the
            // cache itself uses.
            target.setLastModified(cache.clock.now());
        }
        return FileResource.of(target);
    }

    @Override
    public boolean cleanUp() {
        // True when no temp file is left, including after commit has renamed it.
        return !tempFile.exists() || tempFile.delete();
    }
}
