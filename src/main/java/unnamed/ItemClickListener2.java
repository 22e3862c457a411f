/*
 * Both callbacks receive the position and the row view that was touched.
 */
package unnamed;

import android.view.View;

/**
 * Click and long click on a message row of the service chat.
 */
public interface ItemClickListener2 {

    void onItemClick(int position, View view);

    void onItemLongClick(int position, View view);
}
