/*
 * Process-wide holder of two time values; nothing here updates them, so callers read and write the
 * fields directly.
 */
package unnamed;

/**
 * The server time last announced and how far the local clock is from it, in seconds.
 */
public class TimeTracker {
    private static final TimeTracker instance = new TimeTracker();

    public Long lastUpdateTime = 0L;
    public long previousUpdateTime;

    public static TimeTracker getInstance() {
        return instance;
    }
}
