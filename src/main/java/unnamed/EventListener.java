package unnamed;

/**
 * Event callback interface.
 */
public interface EventListener
{
	/**
	 * Called when an event occurs.
	 *
	 * @param source    the object that generated the event
	 * @param eventType string identifying the type of event
	 * @param status    status code
	 * @param message   text message
	 */
	void onEvent(Object source, String eventType, int status, String message);
}
