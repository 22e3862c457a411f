/*
 * Callbacks for a click and a long click on an item, each given an int and the view.
 */
package unnamed;

import android.view.View;

public interface OnItemActionListener {
    void onItemClick(int i, View view);
    void onItemLongClick(int i, View view);
}
