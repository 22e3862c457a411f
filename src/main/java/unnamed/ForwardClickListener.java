/*
 * Forwards a click to the holder's row layout, so this view runs the row's click listener; if the
 * row has none, nothing happens.
 */
package unnamed;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    final ContactCursorViewHolder holder;

    ForwardClickListener(ContactCursorViewHolder contactViewHolder) {
        this.holder = contactViewHolder;
    }


    @Override
    public final void onClick(View view) {
        holder.rowLayout.callOnClick();
    }
}
