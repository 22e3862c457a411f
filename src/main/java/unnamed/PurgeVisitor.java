/*
 * Files are deleted as they are visited, and directories are deleted in postVisitDirectory.
 * File.delete fails on a directory that still has entries, and every delete result is ignored, so
 * anything left behind stays without notice.
 */
package unnamed;

import java.io.File;

/**
 * Deletes every file under a {@link FileCache} root, and the directories emptied that way,
 * keeping the root and the version directory.
 */
public class PurgeVisitor implements FileTrees.Visitor {
    private final FileCache cache;

    public PurgeVisitor(FileCache cache, byte unused) {
        this.cache = cache;
    }

    @Override
    public void preVisitDirectory(File directory) {
    }

    @Override
    public void visitFile(File file) {
        file.delete();
    }

    @Override
    public void postVisitDirectory(File directory) {
        // The two cache directories are matched with equals, so they survive while everything
        // below them is removed.
        if (!directory.equals(cache.cacheDir) && !directory.equals(cache.versionDir)) {
            directory.delete();
        }
    }
}
