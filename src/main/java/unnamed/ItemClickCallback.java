/*
 * A single-method callback that receives only the clicked position, with no view.
 */
package unnamed;

/**
 * Told which list position was clicked.
 */
public interface ItemClickCallback {

    void onItemClick(int position);
}
