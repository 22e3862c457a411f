/*
 * A chained builder of a job's settings. Job copies priority from it and reads the other settings
 * through it for the job's whole life, and the settings are serialized along with a persistent
 * job.
 */
package com.pelbenix.messenger.JobService.birbit.android.jobqueue;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings of one job: priority, tags, persistence, network need and start delay.
 */
public class Params implements Serializable {
    int priority;
    boolean persistent;
    boolean requiresNetwork;
    long delayMs;
    /**
     * A set, so a tag added twice is kept once; Job.getTags returns this same set.
     */
    final HashSet<String> tags = new HashSet<>();

    public Params(int priority) {
        this.priority = priority;
    }

    public Params setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    public Params persist() {
        return setPersistent(true);
    }

    public Params setRequiresNetwork(boolean requiresNetwork) {
        this.requiresNetwork = requiresNetwork;
        return this;
    }

    public Params requireNetwork() {
        return setRequiresNetwork(true);
    }

    public Params delayInMs(long delayMs) {
        this.delayMs = delayMs;
        return this;
    }

    /**
     * Null tags are skipped, so a null never reaches the tag matching in cancel calls.
     */
    public Params addTags(String... tags) {
        for (String tag : tags) {
            if (tag != null) {
                this.tags.add(tag);
            }
        }
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean requiresNetwork() {
        return requiresNetwork;
    }

    public long getDelayMs() {
        return delayMs;
    }

    public Set<String> getTags() {
        return tags;
    }
}
