/*
 * Backs a RecyclerView list with a database cursor. The item count is the cursor's row count, and
 * each bind moves the one shared cursor to the row's position before handing it to the subclass's
 * bindItem. The adapter owns its current cursor: changeCursor (and a) close the cursor being
 * replaced, while swapCursor leaves closing to the caller. A null or closed cursor shows as an
 * empty list.
 */
package unnamed;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a database cursor: one row per cursor row, each bound by bindItem
 * with the cursor moved to it.
 */
public abstract class RecyclerCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cursor cursor;
    /** Whether the current cursor has rows. */
    public boolean hasData;

    protected RecyclerCursorAdapter() {
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, Cursor cursor);

    /** The cursor moved to the position, or null when there is none. */
    public Cursor getCursor(int position) {
        // moveToPosition fails outside the rows, for example position 5 in a 5-row cursor, so the
        // bind is skipped.
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor;
    }

    /** Shows the new cursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        Cursor old = swapCursor(newCursor);
        // A null old cursor means nothing was replaced, or the same cursor was passed again, so
        // nothing is closed.
        if (old != null && old != newCursor) {
            old.close();
        }
    }

    /** Shows the new cursor and closes the old one (the loader's name for changeCursor). */
    public void a(Cursor newCursor) {
        changeCursor(newCursor);
    }

    /** Shows the new cursor and returns the old one without closing it. */
    public Cursor swapCursor(Cursor newCursor) {
        // Returning null for the same cursor keeps changeCursor from closing the cursor that is
        // still shown.
        if (newCursor == cursor) {
            return null;
        }
        Cursor old = cursor;
        cursor = newCursor;
        // Set on every swap, so an empty or null cursor resets it to false.
        hasData = newCursor != null && newCursor.getCount() > 0;
        notifyDataSetChanged();
        return old;
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Cursor row = getCursor(position);
        if (row != null) {
            bindItem(holder, row);
        }
    }
}
