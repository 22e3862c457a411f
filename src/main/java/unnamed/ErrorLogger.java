package unnamed;

import java.io.PrintWriter;

/**
 * The app's error log: caught exceptions are written to the Android log, and the ones reported
 * go on to the crash reporter as well.
 */
public final class ErrorLogger {

    private static final String TAG = "error";

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        android.util.Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(Throwable e) {
        log(e);
    }

    public static void logException(Throwable e) {
        log(e);
    }

    public static void report(Throwable e) {
        log(e);
        CrashReporter.logException(e);
    }

    public static void reportToCrashlytics(Throwable e) {
        report(e);
    }

    public static void writeStackTrace(Throwable e, PrintWriter writer) {
        e.printStackTrace(writer);
    }
}
