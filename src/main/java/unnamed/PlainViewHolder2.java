/*
 * Base holder for every MultiTypeAdapter row, including the empty placeholder rows; it adds
 * nothing to RecyclerView.ViewHolder.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

@SuppressWarnings("WeakerAccess")
public class PlainViewHolder2 extends RecyclerView.ViewHolder {

    public PlainViewHolder2(View itemView) {
        super(itemView);
    }
}
