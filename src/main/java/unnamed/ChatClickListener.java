package unnamed;

/**
 * Click listener of a chat row.
 */
public interface ChatClickListener {
}
