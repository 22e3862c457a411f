/*
 * Reuses ModuleListAdapter's holders and changes only item width. Fixed-width cards keep the width
 * they were created with, while grid cells are stretched to the parent.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelbenix.messenger.activity.MainActivity;

/**
 * Module cards of a feed section: fixed-width cards for a sideways list, or cards that fill the
 * cells of a grid.
 */
class ModuleListAdapter2 extends ModuleListAdapter {

    private final boolean fixedWidth;

    ModuleListAdapter2(MainActivity activity, MarketSection section, boolean fixedWidth) {
        super(activity, section);
        this.fixedWidth = fixedWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(viewGroup, viewType);
        // Applied after the parent created the holder, so the stretched width replaces whatever
        // width the card's layout had set.
        if (!fixedWidth) {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return holder;
    }
}
