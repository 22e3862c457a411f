/*
 * Plain RecyclerView holder base that the ResultsAdapter2 cell holders in this package extend; it
 * adds nothing of its own.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    public BaseViewHolder2(View itemView) {
        super(itemView);
    }
}
