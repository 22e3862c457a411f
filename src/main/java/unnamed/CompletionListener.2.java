package unnamed;

/**
 * Simple callback interface with a single {@link #onDone()} method.
 */
public interface CompletionListener
{
	/**
	 * Called when some operation completes.
	 */
	void onDone();
}
