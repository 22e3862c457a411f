/*
 * Gathers a FileEntry for each content file when FileTrees.walk hands this visitor every file
 * under a cache directory, so read entries only after the walk ends.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the content entries of a {@link FileCache} while its tree is walked.
 */
public class EntryCollector implements FileTrees.Visitor {
    private final FileCache cache;
    public final List entries = new ArrayList<FileEntry>();

    public EntryCollector(FileCache cache, byte unused) {
        this.cache = cache;
    }

    @Override
    public void preVisitDirectory(File directory) {
    }

    @Override
    public void visitFile(File file) {
        // Null means FileCache does not recognise the file name; such files, and entries of other
        // types, are skipped.
        StoredFileName name = FileCache.parseEntryName(cache, file);
        if (name != null && name.type == StoredFileType.CONTENT) {
            entries.add(new FileEntry(name.resourceId, file));
        }
    }

    @Override
    public void postVisitDirectory(File directory) {
    }
}
