package unnamed;

/**
 * Asks the contact list to reload.
 */
public class RefreshEvent {
}
