/*
 * Shows sticker packs in a RecyclerView whose rows are reordered by dragging a handle icon. A drag
 * reports itself in steps: onItemRemoved records the start position, onItemMoved only animates,
 * and onItemInserted moves the pack within the list and reports the changed range to the
 * StickerSelectionCallback. For this reason onItemRemoved has to come before onItemInserted within
 * one drag. Touching the handle starts the drag, and clicking a row reports its position as
 * dismissed.
 */
package unnamed;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONObject;

public class DraggableListAdapter extends RecyclerView.Adapter implements ItemMoveListener {

    /**
     * The caller's list itself, which reordering changes in place.
     */
    private ArrayList<StickerPack> items;
    /**
     * The start position of the current drag, set by onItemRemoved.
     */
    private int draggedPosition;
    ItemDragCallback actionListener;
    private StickerSelectionCallback changeListener;

    public DraggableListAdapter(ArrayList<StickerPack> items, ItemDragCallback cb, StickerSelectionCallback tListener) {
        this.items = items;
        actionListener = cb;
        changeListener = tListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called while an item is dragged from one position to another.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   Then resolved position of the moved item.
     */
    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        // Only the rows on screen move here; the list stays unchanged until onItemInserted.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final void onItemRemoved(int position) {
        draggedPosition = position;
    }

    /**
     * Moves the dragged item to the given position and reports the changed range.
     *
     * @param position The position.
     */
    @Override
    public final void onItemInserted(int position) {
        try {
            // A negative position, or a drop back at the start position, changes nothing.
            if (position < 0 || (draggedPosition == position))
                return;

            // Remove, then insert: dragging index 1 to 4 in [A,B,C,D,E] gives [A,C,D,E] and then
            // [A,C,D,E,B], with the range 1..4 reported.
            StickerPack data = items.remove(draggedPosition);
            items.add(position, data);
            // A full rebind refreshes the positions captured by each row's click listener.
            notifyDataSetChanged();
            changeListener.onStickersSelected(items, Math.min(draggedPosition, position), Math.max(draggedPosition, position));
        } catch (Exception e) {
            AppUtils.logError(DraggableListAdapter.class, "onEndMove");
        }
    }

    @Override
    public DraggableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.draggable_item, parent, false);
        return new DraggableViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DraggableViewHolder itemHolder = (DraggableViewHolder) holder;
        final StickerPack item = items.get(position);

        itemHolder.titleView.setText(item.title);
        // This fixed default URI is kept when there is no thumbnail JSON, no "128" key, or a parse
        // error.
        String avatar = "Ali";
        String jsonStr = item.thumbnailJson;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                if (obj.has("128")) {
                    avatar = obj.getString("128");
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        new ImageRequestBuilder()
                .setUri(avatar)
                .into(itemHolder.avatar);
        itemHolder.iconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The drag starts on touch down on the handle; returning false lets the event go
                // on to other handlers.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    actionListener.onStartDrag(itemHolder);
                }
                return false;
            }
        });
        // Locked packs hide their container, which also holds the click target.
        if (item.locked) {
            itemHolder.container.setVisibility(View.GONE);
        } else
            itemHolder.container.setVisibility(View.VISIBLE);
        itemHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time.
                actionListener.onItemDismissed(position);
            }
        });
    }
}
