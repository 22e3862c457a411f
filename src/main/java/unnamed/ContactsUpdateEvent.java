package unnamed;

/**
 * Posted when the stored contacts changed.
 */
public class ContactsUpdateEvent {
}
