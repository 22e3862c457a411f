package unnamed;

/**
 * The app's event bus: hands every call on to a greenrobot EventBus built from the given settings,
 * so subscribers are methods annotated with org.greenrobot.eventbus.Subscribe.
 */
public class EventBus {

    private final org.greenrobot.eventbus.EventBus bus;

    public EventBus(EventBusBuilder builder) {
        // Only the two no-subscriber flags are copied, so changing the builder later does not
        // affect this bus.
        bus = org.greenrobot.eventbus.EventBus.builder()
                .logNoSubscriberMessages(builder.logNoSubscriberMessages)
                .sendNoSubscriberEvent(builder.sendNoSubscriberEvent)
                .build();
    }

    /**
     * The builder's constructor is package-private, so code outside the package gets settings only
     * through here.
     */
    public static EventBusBuilder builder() {
        return new EventBusBuilder();
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
