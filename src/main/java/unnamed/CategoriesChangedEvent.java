package unnamed;

/**
 * Posted when chat categories were added, renamed or removed.
 */
public class CategoriesChangedEvent {
}
