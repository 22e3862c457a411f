/*
 * Logs a caught error, then writes the same crash report as an uncaught one, but leaves the
 * process running.
 */
package unnamed;

/**
 * Hands an exception caught on a worker thread to the crash reporter as if it were uncaught.
 */
public final class CrashHandler {

    private CrashHandler() {
    }

    public static void handleUncaught(Throwable error, Thread thread, Object extra) {
        ErrorLogger.log(error);
        CrashReporter.writeReport(thread, error);
    }
}
