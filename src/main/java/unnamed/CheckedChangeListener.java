/*
 * Single-method callback that receives the box's new checked state.
 */
package unnamed;

/**
 * Told when a check box changes state.
 */
public interface CheckedChangeListener {

    void onCheckedChanged(boolean checked);
}
