package unnamed;

/**
 * Simple callback interface with a single {@link #onDone()} method.
 */
public interface StorageDoneListener
{
	/**
	 * Called when some operation completes.
	 */
	void onDone();
}
