/*
 * The retry decision JobManager reads after a failed run: retry or not, plus an optional new delay
 * and priority that replace the job's own values only when they are set.
 */
package com.pelbenix.messenger.JobService.birbit.android.jobqueue;

/**
 * A job's answer after a failed run: whether to run it again, after what delay and at what
 * priority.
 */
public class RetryConstraint {
    /**
     * Shared instances: calling a setter on them changes the answer for every job that returns
     * them.
     */
    public static final RetryConstraint RETRY = new RetryConstraint(true);
    public static final RetryConstraint CANCEL = new RetryConstraint(false);

    private boolean retry;
    /**
     * Null means no delay (retry at once). Null priority leaves the job's priority unchanged.
     */
    private Long newDelayInMs;
    private Integer newPriority;

    public RetryConstraint(boolean retry) {
        this.retry = retry;
    }

    /**
     * Retries after baseMs doubled for each earlier run: 1, 2, 4 ... times the base.
     */
    public static RetryConstraint createExponentialBackoff(int runCount, long baseMs) {
        RetryConstraint constraint = new RetryConstraint(true);
        // The exponent is runCount - 1, held between 0 and 20. runCount 1 gives the base, 3 gives
        // 4 times the base, and anything from 21 up gives 2^20 times the base.
        int shift = Math.max(0, Math.min(runCount - 1, 20));
        constraint.setNewDelayInMs(baseMs * (1L << shift));
        return constraint;
    }

    public boolean shouldRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public Long getNewDelayInMs() {
        return newDelayInMs;
    }

    public void setNewDelayInMs(Long newDelayInMs) {
        this.newDelayInMs = newDelayInMs;
    }

    public Integer getNewPriority() {
        return newPriority;
    }

    public void setNewPriority(Integer newPriority) {
        this.newPriority = newPriority;
    }
}
