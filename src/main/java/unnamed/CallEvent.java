package unnamed;

/**
 * A change of the running SIP call.
 */
public class CallEvent {
}
