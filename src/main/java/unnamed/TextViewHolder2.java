/*
 * Holds a plain text row. It looks up the item_text label as a TextView and the container layout
 * once, at construction, and keeps them with the owning MessageAdapter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;

final class TextViewHolder2 extends RecyclerView.ViewHolder {
    final MessageAdapter owner;
    
    TextView label;
    RelativeLayout container;

    public TextViewHolder2(MessageAdapter owner1, View view) {
        super(view);
        owner = owner1;
        label = (TextView) view.findViewById(R.id.item_text);
        container = (RelativeLayout) view.findViewById(R.id.container);
    }
}
