/*
 * Shared wall-clock TimeSource: get() returns the single instance, and now() can jump when the
 * device clock is changed.
 */
package unnamed;

/**
 * {@link TimeSource} reading the system clock.
 */
public final class SystemTimeSource implements TimeSource {
    private static final SystemTimeSource INSTANCE = new SystemTimeSource();

    private SystemTimeSource() {
    }

    public static TimeSource get() {
        return INSTANCE;
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
