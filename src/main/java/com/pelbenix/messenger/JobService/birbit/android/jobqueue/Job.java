/*
 * The base class of queued work. Its Params fix tags, persistence, network need and start delay.
 * JobManager increments runCount, can change priority on a retry and sets cancelled, then calls
 * onRun, onCancel and shouldReRunOnThrowable as the job moves through the queue. The class is
 * Serializable, so a persistent job, with the fields of its subclass, is written to disk whole.
 */
package com.pelbenix.messenger.JobService.birbit.android.jobqueue;

import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A unit of background work run by a JobManager on one of its consumer threads; persistent jobs
 * are written to disk and survive a restart.
 */
public abstract class Job implements Serializable {
    /** The job asked not to run again (shouldReRunOnThrowable returned no retry). */
    public static final int CANCELLED_VIA_SHOULD_RE_RUN = 1;
    /** The job was cancelled by tag while it was running. */
    public static final int CANCELLED_WHILE_RUNNING = 2;
    /** The job was cancelled by tag while it waited in the queue. */
    public static final int CANCELLED_BY_TAG = 3;
    /** The queue could not hold the job any more (it was stopped). */
    public static final int CANCELLED_BY_QUEUE = 4;
    /** The job failed as many times as its retry limit allows. */
    public static final int REACHED_RETRY_LIMIT = 5;

    public static final int DEFAULT_RETRY_LIMIT = 20;

    /**
     * Seeded with the clock at class load and incremented per job, so ids differ within one
     * process; the id also names a persistent job's file.
     */
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private final long id;
    private final Params params;
    /**
     * Starts as the priority from Params. A retry may change it, while params keeps the original
     * value.
     */
    int priority;
    /**
     * Incremented just before each run, so the first run is 1. It is serialized, so the count
     * survives a restart.
     */
    int runCount;
    /**
     * Set by the queue's intake thread and read by a consumer thread, hence volatile. It is
     * transient, so a job restored from disk starts uncancelled.
     */
    transient volatile boolean cancelled;

    protected Job(Params params) {
        this.params = params;
        this.priority = params.priority;
        this.id = nextId.incrementAndGet();
    }

    public long getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns the set held by params itself, not a copy.
     */
    public Set<String> getTags() {
        return params.tags;
    }

    public boolean isPersistent() {
        return params.persistent;
    }

    public boolean requiresNetwork() {
        return params.requiresNetwork;
    }

    public long getDelayInMs() {
        return params.delayMs;
    }

    public int getRunCount() {
        return runCount;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The queue cancels a job once runCount reaches this value, without asking
     * shouldReRunOnThrowable; subclasses may override it.
     */
    protected int getRetryLimit() {
        return DEFAULT_RETRY_LIMIT;
    }

    /** Called once the job is in the queue (and on disk when persistent). */
    public abstract void onAdded();

    /** Does the work; a throwable asks shouldReRunOnThrowable whether to try again. */
    public abstract void onRun() throws Throwable;

    /** Called once when the job leaves the queue without finishing. */
    protected abstract void onCancel(int cancelReason, Throwable throwable);

    /**
     * Asked after a failed run below the retry limit, with maxRunCount equal to getRetryLimit().
     * Returning null means retry; throwing or returning a no-retry answer cancels the job.
     */
    protected abstract RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount);
}
