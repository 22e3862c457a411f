/*
 * Keeps an ordered list of DialogItems that addItem appends to and clear empties, with each call
 * notifying the RecyclerView. Rows are built in code by DialogItemViewHolder. onBindViewHolder
 * then fills each row with the item's tinted icon and title, using the color and regular font from
 * the dialog's builder. setDialog has to run before rows bind, because binding does nothing while
 * dialog is null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a MaterialDialog's list with icon-and-title rows and passes clicks on to an
 * MenuItemClickListener.
 */
@SuppressWarnings("all")
public final class DialogItemAdapter extends RecyclerView.Adapter<DialogItemViewHolder> implements MDAdapter {

    MaterialDialog dialog;
    Context context;
    List<DialogItem> items;
    /**
     * This is read only when a holder is created, so changing it later affects only rows created
     * afterwards.
     */
    public boolean iconOnRight;
    MenuItemClickListener listener;

    public final void onBindViewHolder(DialogItemViewHolder itemViewHolder, int position) {
        if (this.dialog != null) {
            DialogItem item = items.get(position);
            if (item.getIcon() == null) {
                // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or
                // not a row has an icon.
                itemViewHolder.iconView.setVisibility(View.INVISIBLE);
            } else {
                itemViewHolder.iconView.setVisibility(View.VISIBLE);
                itemViewHolder.iconView.setImageDrawable(item.getIcon());

                // The icon takes the single color in info.style through SRC_IN.
                PorterDuffColorFilter filter = new PorterDuffColorFilter(item.info.style, PorterDuff.Mode.SRC_IN);

                itemViewHolder.iconView.setColorFilter(filter);
                // A transparent background replaces the gray color the holder set at creation.
                itemViewHolder.iconView.setBackgroundColor(Color.TRANSPARENT);
            }
            itemViewHolder.titleView.setTextColor(((MaterialDialog) this.dialog).getBuilder().getItemColor());
            itemViewHolder.titleView.setText(item.getTitle());
            this.dialog.setTypeface(itemViewHolder.titleView, ((MaterialDialog) this.dialog).getBuilder().getRegularFont());
        }
    }

    public DialogItemAdapter(Context context, MenuItemClickListener listener) {
        this.context = context;
        this.items = new ArrayList<DialogItem>();
        this.listener = listener;
        this.iconOnRight = false;
    }

    public final void addItem(DialogItem item) {
        this.items.add(item);
        // The new item is always last: with three items, adding one makes the size 4 and notifies
        // position 3.
        notifyItemInserted(this.items.size() - 1);
    }

    public final void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public final DialogItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each holder gets a fresh LinearLayout, with this adapter passed as both owner and
        // adapter.
        return new DialogItemViewHolder(this, new LinearLayout(this.context), this, this.iconOnRight);
    }
}
