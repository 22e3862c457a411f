/*
 * Callback given the adapter position and the view that was clicked.
 */
package unnamed;

import android.view.View;

public interface OnItemClickListener {

	void onItemClick(int position, View view);
}
