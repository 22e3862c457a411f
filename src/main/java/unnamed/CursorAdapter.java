/*
 * Generic RecyclerView adapter backed by a single Cursor: the row count comes from the cursor, and
 * each bind moves the cursor to that row before handing it to the subclass's bindItem.
 */
package unnamed;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

@SuppressWarnings("unused")
public abstract class CursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private Cursor cursor;

	public abstract void bindItem(VH holder, Cursor cursor);

	public final void changeCursor(final Cursor cursor) {
		// The previous cursor is replaced without being closed here, so closing it stays with the
		// caller; a null cursor gives an empty list.
		this.cursor = cursor;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return cursor != null ? cursor.getCount() : 0;
	}

	public final Cursor getCursor(final int position) {
		// A closed cursor is returned unmoved, and a null one is returned as null, so bindItem
		// must handle both.
		if (cursor != null && !cursor.isClosed()) cursor.moveToPosition(position);
		return cursor;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onBindViewHolder(final VH holder, final int position) {
		this.bindItem(holder, this.getCursor(position));
	}
}
