/*
 * Looks up the primary text, secondary text and avatar views once, when the holder is created, so
 * SearchResultAdapter can bind rows without repeating the lookups. It also applies the app's
 * regular and secondary typefaces to the two text views.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
    TextView primaryText;
    TextView secondaryText;
    SimpleDraweeView avatar;
    final SearchResultAdapter adapter;

    public SearchResultViewHolder(SearchResultAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.primaryText = (TextView) itemView.findViewById(R.id.primary_text);
        this.primaryText.setTypeface(SmsApp.regularTypeface);
        this.secondaryText = (TextView) itemView.findViewById(R.id.secondary_text);
        this.secondaryText.setTypeface(SmsApp.secondaryTypeface);
        // The avatar is found by a literal id, so the row layout must contain a SimpleDraweeView
        // with that id.
        this.avatar = (SimpleDraweeView) itemView.findViewById(2131296995);
    }


}
