/*
 * Adds one listener slot to NetworkUtil; the provider calls onNetworkChange with DISCONNECTED,
 * METERED or UNMETERED whenever the status it reports changes.
 */
package com.pelbenix.messenger.JobService.birbit.android.jobqueue.network;

/**
 * A NetworkUtil that also reports changes, so the queue wakes up when the network comes back.
 */
public interface NetworkEventProvider extends NetworkUtil {
    void setListener(Listener listener);

    /**
     * Receives the new status (one of the NetworkUtil constants).
     */
    interface Listener {
        void onNetworkChange(int networkStatus);
    }
}
