/*
 * Single-method callback that is handed a KeyedOption through onPick.
 */
package unnamed;

public interface OnPickListener {

	void onPick(KeyedOption option);
}
