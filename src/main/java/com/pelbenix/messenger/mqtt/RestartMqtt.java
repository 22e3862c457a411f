/*
 * Runs as a JobService whose job reconnects through ConnectionManager when canStartApp allows it.
 * The work happens synchronously inside onStartJob.
 */
package com.pelbenix.messenger.mqtt;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.ConnectionManager;
import unnamed.ErrorLogger;

/**
 * Scheduled when the app goes to the background: brings the broker connection back if it dropped.
 */
public class RestartMqtt extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            if (ConnectionManager.canStartApp()) {
                ConnectionManager.getInstance().connect();
            }
        } catch (Exception e) {
            // Any failure is logged, and the job still reports itself finished.
            ErrorLogger.log(e);
        }
        // Returning false tells the system the work is done, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
