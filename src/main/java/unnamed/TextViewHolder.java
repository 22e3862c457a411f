/*
 * Holds a ResultsAdapter2 row with a single text label, found once by the tex_icon id, for the
 * adapter to fill when binding.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.R;

public final class TextViewHolder extends BaseViewHolder2 {
    final ResultsAdapter2 host;
    TextView textView;

    public TextViewHolder(ResultsAdapter2 parentView, View itemView) {
        super(itemView);
        host = parentView;
        textView = (TextView) itemView.findViewById(R.id.tex_icon);
    }
}
