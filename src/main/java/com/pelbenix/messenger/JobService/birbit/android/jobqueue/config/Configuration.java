/*
 * Immutable settings for one job queue, made by Builder. The constructor corrects the thread
 * counts, and a missing NetworkUtil is replaced by one that reads device connectivity. JobManager
 * reads these values when it starts and again each time it schedules consumers.
 */
package com.pelbenix.messenger.JobService.birbit.android.jobqueue.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.network.NetworkUtil;

import java.io.File;

/**
 * Settings of one job queue: its id (which names its folder of persistent jobs), the number of
 * consumer threads, how long idle extra consumers live, and what decides network availability.
 */
public class Configuration {
    private final Context context;
    private final String id;
    private final int maxConsumerCount;
    private final int minConsumerCount;
    private final int consumerKeepAlive;
    private final NetworkUtil networkUtil;

    private Configuration(Builder builder) {
        this.context = builder.context;
        this.id = builder.id;
        // The values are corrected rather than rejected. Example: max 0 and min 3 become max 1 and
        // min 1, and a negative min becomes 0.
        this.maxConsumerCount = Math.max(1, builder.maxConsumerCount);
        this.minConsumerCount = Math.max(0, Math.min(builder.minConsumerCount, this.maxConsumerCount));
        // Seconds, not corrected here; JobManager multiplies it by 1000.
        this.consumerKeepAlive = builder.consumerKeepAlive;
        this.networkUtil = builder.networkUtil != null ? builder.networkUtil : new DeviceNetworkUtil();
    }

    public Context getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public int getMaxConsumerCount() {
        return maxConsumerCount;
    }

    public int getMinConsumerCount() {
        return minConsumerCount;
    }

    /** Seconds an idle consumer above the minimum waits before it ends. */
    public int getConsumerKeepAlive() {
        return consumerKeepAlive;
    }

    public NetworkUtil getNetworkUtil() {
        return networkUtil;
    }

    /** The folder that holds this queue's persistent jobs. */
    public File getPersistenceDir() {
        // Resolves to files/jobqueue/<id>, so two queues with the same id share one folder of job
        // files.
        return new File(new File(context.getFilesDir(), "jobqueue"), id);
    }

    /**
     * Builds a Configuration; one builder may be reused for several queues.
     */
    public static class Builder {
        private final Context context;
        /**
         * Defaults: id "default_job_manager", up to 5 consumers, none kept alive when idle, 15 s
         * keep-alive.
         */
        private String id = "default_job_manager";
        private int maxConsumerCount = 5;
        private int minConsumerCount = 0;
        private int consumerKeepAlive = 15;
        private NetworkUtil networkUtil;

        public Builder(Context context) {
            // Prefers the application context, so the configuration does not keep the given
            // context, such as an activity, alive.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder maxConsumerCount(int count) {
            this.maxConsumerCount = count;
            return this;
        }

        public Builder minConsumerCount(int count) {
            this.minConsumerCount = count;
            return this;
        }

        public Builder consumerKeepAlive(int seconds) {
            this.consumerKeepAlive = seconds;
            return this;
        }

        public Builder networkUtil(NetworkUtil networkUtil) {
            this.networkUtil = networkUtil;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }

    /** Device connectivity, used when a queue is given no NetworkUtil of its own. */
    static final class DeviceNetworkUtil implements NetworkUtil {
        @Override
        public int getNetworkStatus(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return DISCONNECTED;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, counts as DISCONNECTED.
            if (info == null || !info.isConnected()) {
                return DISCONNECTED;
            }
            // Only the metered and unmetered split is reported; JobManager treats both as the
            // network being up.
            return cm.isActiveNetworkMetered() ? METERED : UNMETERED;
        }
    }
}
