/*
 * Unchecked exception that DirectoryMaker throws when a directory cannot be made.
 */
package unnamed;

/**
 * Thrown when a directory of the file store cannot be created.
 */
public class DirectoryCreationException extends RuntimeException {

    public DirectoryCreationException(String message) {
        super(message);
    }
}
