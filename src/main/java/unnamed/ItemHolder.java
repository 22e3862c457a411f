package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common base type so the settings adapter can hold any of its row holders.
 */
public class ItemHolder extends RecyclerView.ViewHolder {
     public ItemHolder(View itemView) {
        super(itemView);
    }
}
