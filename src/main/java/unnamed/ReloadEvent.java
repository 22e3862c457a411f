package unnamed;

/**
 * Asks the contact list to reload from the store.
 */
public class ReloadEvent {
}
