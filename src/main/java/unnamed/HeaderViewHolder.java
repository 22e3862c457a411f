/*
 * Holds the views of a header row that ResultsAdapter2 fills from a ChatInfo item. The constructor
 * looks up the title, subtitle, avatar and extra views and sets their typefaces once. On every
 * bind the adapter hides the subtitle and extra views and sets only the title and avatar.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

public final class HeaderViewHolder extends BaseViewHolder2 {
    RelativeLayout root;
    TextView subtitleView;
    SimpleDraweeView avatarView;
    TextView titleView, extraView;
    final ResultsAdapter2 adapter;
    public HeaderViewHolder(ResultsAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        root = (RelativeLayout) view.findViewById(R.id.root);
        titleView = (TextView) view.findViewById(R.id.title);
        subtitleView = (TextView) view.findViewById(R.id.subTitle);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.icon);
        titleView.setTypeface(SmsApp.mediumTypeface);
        subtitleView.setTypeface(SmsApp.regularTypeface);
        extraView = (TextView) view.findViewById(R.id.extra);
    }

}
