/*
 * Caches the icon, title and action views of one ContactChipAdapter row, stored as the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class RowHolder {
    ImageView iconView;
    TextView titleView;
    ImageView actionView;
    final ContactChipAdapter adapter;

    RowHolder(ContactChipAdapter adapter){
        this.adapter= adapter;
    }
}
