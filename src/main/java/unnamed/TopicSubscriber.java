/*
 * Singleton facade over SubscriptionManager. The instance methods pass a single topic through, and
 * the static ones act on every tracked subscription at once.
 */
package unnamed;

/**
 * Topic subscriptions under the name the message store and the lock screen use; the work is
 * SubscriptionManager's.
 */
public final class TopicSubscriber {
    private static final TopicSubscriber instance = new TopicSubscriber();

    public static TopicSubscriber getInstance() {
        return instance;
    }

    public void subscribe(String topic) {
        SubscriptionManager.getInstance().subscribe(topic);
    }

    public void unsubscribe(String topic) {
        SubscriptionManager.getInstance().unsubscribe(topic);
    }

    /** Sends every tracked subscription again, with the chats' inbox topics. */
    public static void refreshSubscriptions() {
        // The manager's own list is sent again before ChatSync starts.
        SubscriptionManager.getInstance().sync();
        ChatSync.start();
    }

    /** Drops every tracked subscription (contacts' presence and message topics). */
    public static void clearSubscriptions() {
        SubscriptionManager.getInstance().unsubscribeAll();
    }
}
