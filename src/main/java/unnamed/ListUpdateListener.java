package unnamed;

/**
 * Marks a screen whose list is updated from outside.
 */
public interface ListUpdateListener {
}
