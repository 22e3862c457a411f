/*
 * Holds the row view for MultiTypeAdapter's add-member action cell, keeping only the root layout
 * that the adapter gives a click handler on bind.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.pelbenix.messenger.R;

final class ActionViewHolder extends PlainViewHolder2 {
    final MultiTypeAdapter parent;
    RelativeLayout rootLayout;

    ActionViewHolder(MultiTypeAdapter parent, View view) {
        super(view);
        this.parent = parent;
        rootLayout = (RelativeLayout) view.findViewById(R.id.member_layout);
    }
}
