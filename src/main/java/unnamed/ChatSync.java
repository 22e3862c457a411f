/*
 * Queues all subscription work on one background thread, so broker calls run off the caller's
 * thread and in the order they were posted. start() builds the full topic list from the signed-in
 * user and the cached chatrooms. sync() queues that and then SubscriptionManager's resend, so the
 * chat topics are handled first. subscribeGroup and unsubscribeGroup add or drop single group
 * topics on the same queue, so they run only after any full subscribe queued before them. Failures
 * are logged, never rethrown.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subscribes what the chats need once the broker connection is up: the user's inbox for one-to-one
 * messages (u/&lt;me&gt;/+/+) and each joined group's or channel's message topic (g/&lt;id&gt;/m/+).
 */
public final class ChatSync {
    /**
     * A single thread runs tasks one at a time in submission order, which the ordering in sync()
     * depends on.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private ChatSync() {
    }

    /** Subscribes the inbox and group topics on the current connection. */
    public static void start() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                subscribeChats();
            }
        });
    }

    /** Subscribes the chats again and resends the tracked topic subscriptions. */
    public static void sync() {
        start();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SubscriptionManager.getInstance().sync();
            }
        });
    }

    /** The topic the server delivers one group's messages on. */
    public static String groupTopic(long groupId) {
        // For group 42 this gives g/42/m/+, where the + matches any one topic level below m.
        return "g/" + groupId + "/m/+";
    }

    /**
     * Runs on the worker thread and collects every topic into one list, so they are sent in a
     * single subscribeTopics call.
     */
    static void subscribeChats() {
        // Without a signed-in user or with a non-positive id there is no inbox topic to build, so
        // nothing is subscribed.
        if (SmsApp.myContact == null || SmsApp.myContact.id <= 0) {
            return;
        }
        List<LabelCount> topics = new ArrayList<>();
        // The inbox topic always comes first in the list; for user 7 it is u/7/+/+.
        topics.add(new LabelCount("u/" + SmsApp.myContact.id + "/+/+", 2));
        for (ChatGroup chat : ChatroomCache.getChatroomMap().values()) {
            // Group and channel chats are the ones marked private; one-to-one chats arrive in the inbox.
            if (chat != null && chat.isPrivate && chat.groupId > 0) {
                topics.add(new LabelCount(groupTopic(chat.groupId), 2));
            }
        }
        try {
            // The result of getInstance() is discarded; only the call itself happens here.
            ConnectionManager.getInstance();
            // A false return is only logged, and nothing is retried here, so the topics stay
            // unsubscribed until start() or sync() runs again.
            if (!ConnectionManager.subscribeTopics(ConnectionManager.clientIdentifier, topics)) {
                LogDispatcher.log("ChatSync", "not connected; chats not subscribed");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Subscribes one newly joined group's topic. */
    static void subscribeGroup(final long groupId) {
        // Goes on the same queue, so it runs after any start() queued earlier.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectionManager.subscribeTopic(ConnectionManager.clientIdentifier, new LabelCount(groupTopic(groupId), 2));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /** Drops the topic of a group the user left. */
    static void unsubscribeGroup(final long groupId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectionManager.unsubscribeTopic(ConnectionManager.clientIdentifier, new LabelCount(groupTopic(groupId), 2));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }
}
