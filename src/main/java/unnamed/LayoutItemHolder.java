/*
 * Holds a ChatInfoAdapter row made of a title, a subtitle, an icon and the root layout, all found
 * by id once at creation.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

final class LayoutItemHolder extends BaseViewHolder {
    TextView title;
    TextView subtitle;
    RelativeLayout container;
    ImageView avatar;

    final ChatInfoAdapter parent;

    /**
     * Ignores the byte and delegates.
     */
    LayoutItemHolder(ChatInfoAdapter parent, View view, byte unused) {
        this(parent, view);
    }


    LayoutItemHolder(ChatInfoAdapter parent, View view) {
        super(view);
        this.parent = parent;
        title = (TextView) view.findViewById(R.id.number_textView);
        // Only the title gets the app's regular typeface; the subtitle keeps whatever the layout
        // sets.
        title.setTypeface(SmsApp.regularTypeface);
        subtitle = (TextView) view.findViewById(R.id.number_type_textView);
        container = (RelativeLayout) view.findViewById(R.id.root_layout);
        avatar = (ImageView) view.findViewById(R.id.item_icn);
    }

}
