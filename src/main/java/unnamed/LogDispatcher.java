/*
 * Writes each message at debug level; a null tag becomes "app", and a null message is written as
 * the text "null".
 */
package unnamed;

/**
 * The app's debug log: every tagged message goes to the Android log.
 */
public final class LogDispatcher {

    private LogDispatcher() {
    }

    public static void log(String tag, String message) {
        android.util.Log.d(tag == null ? "app" : tag, String.valueOf(message));
    }
}
