/*
 * Holds one checkable row's title, subtitle and checkbox as the row's tag.
 */
package unnamed;

import android.widget.TextView;

import com.rey.material.widget.CheckBox;

final class CheckableViewHolder {
    TextView titleView, subtitleView;
    CheckBox checkBox;
}
