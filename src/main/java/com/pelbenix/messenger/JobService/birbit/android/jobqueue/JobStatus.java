/*
 * The states getJobStatus reports for one job id, from waiting (ready or not) to running, with
 * UNKNOWN when the queue no longer holds or never held it.
 */
package com.pelbenix.messenger.JobService.birbit.android.jobqueue;

/**
 * Where a job stands in its queue; UNKNOWN when the queue does not hold it (finished, cancelled or
 * never added).
 */
public enum JobStatus {
    PENDING,
    WAITING_NOT_READY,
    WAITING_READY,
    RUNNING,
    UNKNOWN
}
