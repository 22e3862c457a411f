/*
 * Plain holder of one conversation row's child views, stored as the row's tag by
 * ConversationAdapter.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.CheckBox;

public final class ConversationViewHolder {

    SimpleDraweeView avatar;
    TextView nameView;
    TextView timeView;
    CheckBox checkBox;
    LinearLayout container;
}
