/*
 * Forwards tag and message unchanged to LogDispatcher; it keeps no state and filters nothing.
 */
package unnamed;

/**
 * Tagged debug log, kept for its callers; it hands every message to LogDispatcher.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void log(String tag, String message) {
        LogDispatcher.log(tag, message);
    }
}
