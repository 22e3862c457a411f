/*
 * Keeps a singleton, a shared NetworkStatusProvider and a static map from priority keys to job
 * queues. getInstance creates the singleton and, once an application context exists, the provider.
 * createJobManager builds a queue from a configuration builder, and callers look queues up with
 * getManager. findJobStatus turns a textual job id into that queue's status for the job.
 */
package unnamed;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.JobManager;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.JobStatus;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.config.Configuration;
import com.pelbenix.messenger.app.SmsApp;

import java.util.HashMap;

/**
 * Builds and holds the app's job queues, one per priority key: high for received messages,
 * medium for subscriptions, low for sends, commands, status updates and uploads.
 */
public class JobManagerFactory {
    public static final Integer priorityLow = 1;
    public static final Integer priorityMedium = 2;
    public static final Integer priorityHigh = 3;
    /** Commands (like, delete, mute ...) go out through the send queue. */
    public static final Integer COMMAND_QUEUE = priorityLow;
    /** View and like status updates go out through the send queue. */
    public static final Integer STATUS_QUEUE = priorityLow;
    /**
     * Equal to the two queues above, so all three constants reach the same map entry; Integer keys
     * match by equals.
     */
    public static final Integer MESSAGE_MANAGER = priorityLow;

    /**
     * getManager returns null for any key that has no queue.
     */
    public static HashMap<Object, JobManager> managers = new HashMap<>();
    /**
     * Network state of the MQTT connection: the queues built with it run their network jobs only
     * while the client is connected.
     */
    public static NetworkStatusProvider store;
    private static JobManagerFactory instance;

    public static synchronized JobManagerFactory getInstance() {
        if (instance == null) {
            instance = new JobManagerFactory();
        }
        // The provider is retried on each call while it is still null, so a failure or a missing
        // context here is not final.
        if (store == null && SmsApp.appContext != null) {
            try {
                store = new NetworkStatusProvider(SmsApp.appContext);
            } catch (RuntimeException e) {
                // Without it the queues fall back to the device connectivity.
                ErrorLogger.log(e);
            }
        }
        return instance;
    }

    public static JobManager getManager(Object key) {
        return managers.get(key);
    }

    /**
     * Builds a queue named id with the given consumer counts and keep-alive (seconds); a null
     * store leaves network checks to the device connectivity.
     */
    public JobManager createJobManager(Configuration.Builder builder, String id, int maxConsumers, int minConsumers,
                                       int keepAliveSeconds, NetworkStatusProvider store) {
        // The store argument, not the static field, goes to the configuration, and the queue is
        // returned without being put into managers.
        Configuration configuration = builder.id(id)
                .maxConsumerCount(maxConsumers)
                .minConsumerCount(minConsumers)
                .consumerKeepAlive(keepAliveSeconds)
                .networkUtil(store)
                .build();
        return new JobManager(configuration);
    }

    /**
     * The state of the job with the given id (as text) in a queue; UNKNOWN for anything it does not
     * hold.
     */
    public static JobStatus findJobStatus(Object manager, String jobId) {
        if (!(manager instanceof JobManager) || jobId == null) {
            return JobStatus.UNKNOWN;
        }
        try {
            // Surrounding spaces are trimmed, so " 42 " looks up job 42. Text that is empty or not
            // a long gives UNKNOWN.
            return ((JobManager) manager).getJobStatus(Long.parseLong(jobId.trim()));
        } catch (NumberFormatException e) {
            return JobStatus.UNKNOWN;
        }
    }
}
