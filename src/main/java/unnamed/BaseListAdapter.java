/*
 * Generic ListView adapter backed by an ArrayList. Subclasses supply getView, and setItems
 * replaces the contents in place and refreshes the list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected ArrayList<T> items;

	public BaseListAdapter(Context context, ArrayList<T> items) {
		super();
		this.context = context;
		// A null list becomes an empty one, so items is never null after construction.
		if (items == null)
			this.items = new ArrayList<T>();
		else
			this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public final void setItems(List<T> newItems) {
		if (newItems == null)
			return;
		// Copying first lets the adapter's own list be passed in; clearing it directly would empty
		// the source as well.
		ArrayList<T> source = new ArrayList<T>(newItems);
		items.clear();
		for (T item : source) {
			items.add(item);
		}
		notifyDataSetChanged();
	}

}
