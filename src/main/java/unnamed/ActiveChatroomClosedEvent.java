package unnamed;

/**
 * Posted when the open chat is closed.
 */
public class ActiveChatroomClosedEvent {
}
