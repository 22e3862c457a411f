/*
 * Abstract adapter base holding the context and item list for a subclass, which supplies getView.
 * Count, item and id come straight from the list.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items that a subclass shows as views.
 */
public abstract class BasePhotoAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    protected BasePhotoAdapter() {
        items = new ArrayList<>();
    }

    /**
     * The given list is stored as is, not copied; null becomes an empty list so getCount never
     * fails.
     */
    protected BasePhotoAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<T>();
    }

    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        // The list must be replaced before notifying, so the views rebind to the new items.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Position must be within 0 to getCount() minus 1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow an item across setItems.
        return position;
    }
}
