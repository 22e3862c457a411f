package unnamed;

/**
 * Posted when a push announces an incoming call.
 */
public class CallPushEvent {
}
