/*
 * Plain holder for a CategoryTab row that keeps a reference to the adapter that created it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class CategoryViewHolder3 extends RecyclerView.ViewHolder {
    final CategoryHost adapter;

    public CategoryViewHolder3(CategoryHost adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
