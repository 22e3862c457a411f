package unnamed;

/**
 * Posted when a list shown in the drawer changed.
 */
public class ListChangedEvent {
}
