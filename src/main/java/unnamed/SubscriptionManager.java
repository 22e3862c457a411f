/*
 * Tracks the topics the app follows and turns subscribe, unsubscribe and presence changes into
 * SubscribeJob tasks on the medium-priority job manager. Jobs are only queued while
 * ConnectionManager stores CONNECTED for the current handle. The user's own topic is never tracked
 * or unsubscribed. Going to the background drops every other topic and sends an offline job.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

final public class SubscriptionManager {
    private static SubscriptionManager instance = null;
    public static SubscriptionManager getInstance() {
        if (null == instance) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    /**
     * Reads the stored state of the current handle, not the client itself.
     */
    static boolean isConnected(){
        return ConnectionState.CONNECTED == ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier);
    }

    /**
     * Tracked topics, own topic excluded; unsubscribe, unsubscribeStaleTopics and sync lock on
     * this list.
     */
    ArrayList<String> topics = new ArrayList<String>();
    /**
     * A new topic is always recorded, but its job is queued only in the foreground; duplicates are
     * ignored. Example: subscribing to the same topic twice queues at most one job.
     */
    public void subscribe(String topic){
        if(!isConnected() || isOwnUserTopic(topic))
            return;
        if (!topics.contains(topic)) {
            if (AppForegroundTracker.getInstance().isForeground()) {

                if(topic.contains("p/49556"))
                    AppUtils.refreshNetworkState();

                JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityMedium).addJobInBackground(new SubscribeJob("com.pelbenix.messenger.task.Subscribe.SUB", topic));
            }
            topics.add(topic);
            new StringBuilder("topic= ").append(topic).append("    **size=").append(topics.size());
        }
    }

    /**
     * Only topics already in the list send an UNSUB job and are removed.
     */
    public void unsubscribe(String topic){
        if(!isConnected() || isOwnUserTopic(topic))
            return;
        synchronized (topics) {
            if (topics.contains(topic)) {

                if(topic.contains("p/49556"))
                    AppUtils.refreshNetworkState();

                JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityMedium).addJobInBackground(new SubscribeJob("com.pelbenix.messenger.task.Subscribe.UNSUB", topic));
                topics.remove(topic);
                new StringBuilder("topic= ").append(topic).append("    **size=").append(topics.size());
            }
        }
    }

    public static void sendOnline(){
        if(!isConnected())
            return;
        SubscribeJob subJob = new SubscribeJob("com.pelbenix.messenger.task.Subscribe.ONLNNE");
        JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityMedium).addJobInBackground(subJob);
    }

    public void resubscribeAll(){
        if(!isConnected())
            return;
            for (int i = 0; i < topics.size(); i++) {
                new StringBuilder("index=").append(i).append("   Name=").append(topics.get(i));
                subscribe(topics.get(i));
            }
    }

    /**
     * Runs on MessageController with no delay; walking backwards keeps indices still to visit
     * valid after each removal.
     */
    public void unsubscribeStaleTopics() {
        MessageController.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (topics) {
                    try {
                        // Example: [a, own, b] removes b at index 2, keeps own at 1 and removes a
                        // at 0.
                        for (int i = topics.size() - 1; i >= 0; i--) {
                            if (!isOwnUserTopic(topics.get(i))) {

                                if (isConnected()) {
                                    if(topics.get(i).contains("p/49556"))
                                    {
                                        new StringBuilder("babiSub (3) unSub=>  topic=").append(topics.get(i));
                                        AppUtils.refreshNetworkState();
                                    }

                                    new StringBuilder("index=").append(i).append("   Name=").append(topics.get(i));
                                    JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityMedium).addJobInBackground(
                                            new SubscribeJob("com.pelbenix.messenger.task.Subscribe.UNSUB", topics.get(i)));
                                }
                                // Removed even while disconnected, in which case no UNSUB job goes
                                // out.
                                topics.remove(topics.get(i));
                            }else{
                                LogDispatcher.log("SubscribeToTopic(3)","isOwnUser index="+i+"   Name="+topics.get(i));
                            }
                        }
                    }catch (Exception ex){
                        ErrorLogger.log(ex);
                        AppUtils.reportException(ex);
                    }
                }
            }
        },0L);

    }

    /**
     * A null topic or no current contact counts as own, so callers skip it. Example: userId 42
     * matches p/42/# in any letter case.
     */
    static boolean isOwnUserTopic(String topic) {
        if (topic == null || SmsApp.myContact == null)
            return true;
        return topic.equalsIgnoreCase("p/" + SmsApp.myContact.userId + "/#");
    }

    /** Comes to the foreground: tells the server the user is online. */
    public void initialize() {
        sendOnline();
    }

    /** Sends again every tracked topic (after a reconnect the broker may have lost them). */
    public void sync() {
        // Unlike subscribe, queues SUB jobs whether or not the app is in the foreground.
        if (!isConnected())
            return;
        synchronized (topics) {
            for (String topic : topics) {
                if (!isOwnUserTopic(topic)) {
                    JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityMedium).addJobInBackground(new SubscribeJob("com.pelbenix.messenger.task.Subscribe.SUB", topic));
                }
            }
        }
    }

    /** Goes to the background: drops the contacts' topics and the online presence. */
    public void stop() {
        unsubscribeStaleTopics();
        if (isConnected()) {
            JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityMedium).addJobInBackground(new SubscribeJob("com.pelbenix.messenger.task.Subscribe.OFFLINE"));
        }
    }

    /** Drops every tracked topic but the user's own. */
    public void unsubscribeAll() {
        unsubscribeStaleTopics();
    }

    /** Connects again when the client dropped without the app noticing. */
    public static void reconnect() {
        // connect() checks the client itself again and goes through forceToStart.
        if (!isConnected() && ConnectionManager.canStartApp()) {
            ConnectionManager.getInstance().connect();
        }
    }
}
