/*
 * Lets a RecyclerView reorder items by dragging and reports each step to a StickerEventListener. A
 * drag start reports the item's position as removed, every move reports the source and target
 * positions, and the drag end reports the final position as inserted. Long-press drag and swipe
 * are both disabled, so a drag only begins when other code starts it on the ItemTouchHelper.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class ReorderCallback extends ItemTouchHelper.Callback {
    private final StickerEventListener reorderListener;

    public ReorderCallback(StickerEventListener callback) {
        reorderListener = callback;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical drag directions are declared, but the horizontal swipe flags have no effect
        // because isItemViewSwipeEnabled returns false.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        reorderListener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so later moves are measured
        // from the new position.
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Runs only at drag start. The holder must implement ItemTouchViewHolder, or the cast
            // throws ClassCastException.
            reorderListener.onItemRemoved(viewHolder.getAdapterPosition());
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Reads the position after super.clearView, so it is the holder's final position once the
        // drag ends.
        reorderListener.onItemInserted(viewHolder.getAdapterPosition());
        ((ItemTouchViewHolder) viewHolder).onItemClear();
    }
}
