/*
 * Holds a two-line ChatInfoAdapter row, a title and a subtitle, found by id once at creation; only
 * the subtitle gets a typeface here.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

final class DoubleTextHolder extends BaseViewHolder  {
    TextView title;
    TextView subtitle;
    final ChatInfoAdapter parent;

    /**
     * Ignores the byte and delegates.
     */
    DoubleTextHolder(ChatInfoAdapter parent, View view, byte unused) {
        this(parent, view);
    }


    DoubleTextHolder(ChatInfoAdapter parent, View view) {
        super(view);
        this.parent = parent;
        title = (TextView) view.findViewById(R.id.title_txtv);
        subtitle = (TextView) view.findViewById(R.id.summary_txtv);
        subtitle.setTypeface(SmsApp.secondaryTypeface);
    }

}
