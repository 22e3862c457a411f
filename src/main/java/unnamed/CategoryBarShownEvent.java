package unnamed;

/**
 * Posted when the category bar of the chat list is shown.
 */
public class CategoryBarShownEvent {
}
