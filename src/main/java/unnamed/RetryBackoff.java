/*
 * Computes randomized retry delays that grow with the attempt count. incrementAttempt raises the
 * count up to a cap, nextDelay turns it into a delay, and either reset sets it to 0; every method
 * is synchronized on the instance.
 */
package unnamed;

import java.util.Random;

public final class RetryBackoff {
    private final int minDelay;
    private final int maxDelay;
    private final Random random;
    private int attempt;
    private final int factor;

    public RetryBackoff(int minDelay, int maxDelay) {
        this.random = new Random();
        this.attempt = 1;
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        this.factor = 15;
    }

    public RetryBackoff() {
        this(500, 15000);
    }

    public final synchronized long nextDelay() {
        LogDispatcher.log("GapConnection", String.valueOf(minDelay) + " : " + String.valueOf(maxDelay) + " : " + String.valueOf(attempt) + " : ");
        int att = attempt;

        // Attempts 0 and 1 give no delay; attempt 2 uses 2, and from 3 on att is attempt minus 2,
        // so attempts 2 and 4 share a base.
        if (attempt == 1 || attempt == 0) {
            return 0L;
        }

        if (attempt > 2)
            att = attempt - 2;

        // E.g. defaults 500 and 15000 at attempt 5: att 3, 14500/15 = 966 by integer division, 500
        // + 966×3 = 3398, then scaled by a random fraction in [0, 1).
        long d = minDelay + (maxDelay - minDelay) / factor * att;

        LogDispatcher.log("GapConnection", String.valueOf(d));
        LogDispatcher.log("GapConnection", String.valueOf((long) (d * random.nextFloat())));

        return (long) (d * random.nextFloat());
    }

    public final synchronized void incrementAttempt() {
        attempt++;

        // Capped at factor (15), so the base stops growing at att 13.
        if (attempt > factor)
            attempt = factor;
    }

    public final synchronized void resetBackoff() {
        resetAttempts();
    }

    public final synchronized void resetAttempts() {
        attempt = 0;
    }
}
