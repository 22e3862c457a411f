/*
 * Says whether a cancel call's tag list matches a job holding any of the tags or only a job
 * holding all of them.
 */
package com.pelbenix.messenger.JobService.birbit.android.jobqueue;

/**
 * How the tags given to a cancel call are matched: a job with any of them, or with all of them.
 */
public enum TagConstraint {
    ANY,
    ALL
}
