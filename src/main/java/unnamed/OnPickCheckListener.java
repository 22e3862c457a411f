/*
 * Callback given a KeyedOption and whether it is now checked.
 */
package unnamed;

public interface OnPickCheckListener {

	void onPickChecked(KeyedOption pick, boolean checked);
}
