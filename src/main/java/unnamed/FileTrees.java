package unnamed;

import java.io.File;

/**
 * Walks and deletes file trees of the file store.
 */
public final class FileTrees {

    /**
     * Called for each directory before and after its children, and for each file.
     */
    public interface Visitor {
        void preVisitDirectory(File directory);

        void visitFile(File file);

        void postVisitDirectory(File directory);
    }

    private FileTrees() {
    }

    public static void walk(File directory, Visitor visitor) {
        visitor.preVisitDirectory(directory);
        // A null listing, as for an unreadable directory, still gets the pre and post calls but no
        // children.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Each subfolder is walked fully before the next sibling, so a directory's post
                // call comes after all of its descendants.
                if (file.isDirectory()) {
                    walk(file, visitor);
                } else {
                    visitor.visitFile(file);
                }
            }
        }
        visitor.postVisitDirectory(directory);
    }

    public static boolean deleteContents(File directory) {
        File[] files = directory.listFiles();
        boolean deleted = true;
        if (files != null) {
            for (File file : files) {
                // The &= always runs deleteRecursively, so one failure does not stop the rest. The
                // result is true only if every child was deleted, and the directory itself is
                // kept.
                deleted &= deleteRecursively(file);
            }
        }
        return deleted;
    }

    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            // This result is ignored, but a directory left non-empty makes the delete below fail,
            // so the failure still reaches the caller.
            deleteContents(file);
        }
        return file.delete();
    }
}
