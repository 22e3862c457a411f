/*
 * Network status levels ordered from 0 to 2: no network, a metered connection, then an unmetered
 * one.
 */
package com.pelbenix.messenger.JobService.birbit.android.jobqueue.network;

import android.content.Context;

/**
 * Tells the job queue whether jobs that need the network may run now.
 */
public interface NetworkUtil {
    int DISCONNECTED = 0;
    int METERED = 1;
    int UNMETERED = 2;

    int getNetworkStatus(Context context);
}
