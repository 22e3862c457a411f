/*
 * Holds a row view and only a reference to the MessageAdapter that created it, with no child views
 * looked up.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class OwnedViewHolder extends RecyclerView.ViewHolder {
    final MessageAdapter owner;
    
    public OwnedViewHolder(MessageAdapter owner1, View view) {
        super(view);
        owner = owner1;
    }
}
