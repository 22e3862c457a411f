package unnamed;

/**
 * Reports an unexpected state of a class.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Class<?> source, String message) {
        ErrorLogger.log(new IllegalStateException(source.getSimpleName() + ": " + message));
    }
}
