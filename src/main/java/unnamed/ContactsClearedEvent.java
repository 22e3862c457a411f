package unnamed;

/**
 * Posted when the stored contacts were cleared.
 */
public class ContactsClearedEvent {
}
