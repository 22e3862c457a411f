/*
 * Lists WalletActivity's strings as selectable rows, each with a title and a radio button checked
 * only at selectedPosition. Rows are inflated with the activity's context, and row clicks are
 * passed on to itemClickListener through the static helpers.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelbenix.messenger.activity.WalletActivity;

import java.util.List;

public final class WalletChoiceAdapter extends RecyclerView.Adapter{
    
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * Starts at 0 so the first row is checked; nothing in this class changes it, and each bind
     * reads it.
     */
    int selectedPosition = 0;
    final WalletActivity activity;
    List<String> items;

    
    /**
     * The byte argument is ignored; it only selects this overload.
     */
    public WalletChoiceAdapter(WalletActivity activity1, List<String> list, byte b){
        this(activity1, list);
    }
    
    public WalletChoiceAdapter(WalletActivity activity1, List<String> list){
        super();
        activity = activity1;
        items = list;
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableViewHolder selectableHolder = (SelectableViewHolder) holder;
        selectableHolder.title.setText(items.get(position));
        selectableHolder.radioButton.setChecked(position == selectedPosition);
    }
    @Override
    public final int getItemCount() {
        // A null list shows as an empty list.
        if (items != null) {
            return items.size();
        }
        return 0;
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(WalletActivity.getActivity(activity)).inflate(R.layout.item_selectable_holder, parent, false);
        return new SelectableViewHolder(this, viewGroup, this);
    }

    // forwards a click on a row to the registered item click listener
    static void onItemClicked(WalletChoiceAdapter adapter, SelectableViewHolder holder) {
        if (adapter.itemClickListener != null) {
            // The parent argument is null, so listeners must not use it; getAdapterPosition gives
            // -1 (NO_POSITION) for a row that currently has no position.
            adapter.itemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    static void onSelectionChanged(WalletChoiceAdapter adapter, SelectableViewHolder holder) {
        onItemClicked(adapter, holder);
    }
}
