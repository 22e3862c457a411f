/*
 * Holds a ChatInfoAdapter row with a title and an embedded ListView, both found by id at creation.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

final class ListItemHolder extends BaseViewHolder {
    TextView title;
    ListView list;
    final ChatInfoAdapter parent;

    ListItemHolder(ChatInfoAdapter parent, View view, byte unused) {
        this(parent, view);
    }


    ListItemHolder(ChatInfoAdapter parent, View view) {
        super(view);
        this.parent = parent;
        // itemView is the view passed to super, so this lookup finds the same view as the others.
        title = (TextView) this.itemView.findViewById(R.id.title_txtv);
        title.setTypeface(SmsApp.regularTypeface);
        list = (ListView) view.findViewById(R.id.progress_dialog_linlayout);
    }

}
