/*
 * Makes sure a path is a directory, deleting a plain file at that path first and creating any
 * missing parent directories.
 */
package unnamed;

import java.io.File;

/**
 * Creates directories of the file store, replacing a plain file that stands in the way.
 */
public final class DirectoryMaker {

    private DirectoryMaker() {
    }

    public static void mkdirs(File directory) {
        if (directory.exists()) {
            if (directory.isDirectory()) {
                return;
            }
            // A plain file at the path is deleted so that the directory can take its place; if the
            // delete fails, creation is abandoned.
            if (!directory.delete()) {
                throw new DirectoryCreationException("could not delete file " + directory);
            }
        }
        // mkdirs also returns false when another thread created the directory in the meantime, so
        // the path is checked again before failing.
        if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new DirectoryCreationException("could not create directory " + directory);
        }
    }
}
