package unnamed;

/**
 * Settings for a new EventBus: whether events nobody subscribes to are logged or re-posted as a
 * no-subscriber event.
 */
public class EventBusBuilder {

    public boolean logNoSubscriberMessages = true;
    public boolean sendNoSubscriberEvent = true;

    EventBusBuilder() {
    }
}
