/*
 * Holds a section header row for MultiTypeAdapter: a title label, whose colour, size and text the
 * adapter sets on bind, and a container layout.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;

final class HeaderViewHolder2 extends PlainViewHolder2 {
    final MultiTypeAdapter parent;
    TextView titleText;
    LinearLayout container;


    HeaderViewHolder2(MultiTypeAdapter parent, View view) {
        super(view);
        this.parent = parent;
        titleText = (TextView) view.findViewById(R.id.tex_icon);
        container =  (LinearLayout) view.findViewById(R.id.add_sticker_icon);
    }
}
