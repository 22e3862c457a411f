/*
 * Same behaviour as AppLog: a stateless pass-through of tag and message to LogDispatcher.log.
 */
package unnamed;

/**
 * Tagged debug log, kept for its callers; it hands every message to LogDispatcher.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        LogDispatcher.log(tag, message);
    }
}
