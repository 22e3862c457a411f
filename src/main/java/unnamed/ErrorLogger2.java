package unnamed;

/**
 * Second name of the error log used by the player code; it hands on to ErrorLogger.
 */
public final class ErrorLogger2 {

    private ErrorLogger2() {
    }

    public static void log(Throwable e) {
        ErrorLogger.log(e);
    }
}
