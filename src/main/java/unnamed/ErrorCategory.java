package unnamed;

/**
 * Codes for the kinds of file store failure.
 */
public final class ErrorCategory {
    public static final int CREATE_DIR = 1;
    public static final int CREATE_TEMP_FILE = 2;
    public static final int STORAGE_CHECK = 3;

    private ErrorCategory() {
    }
}
