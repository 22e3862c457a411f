/*
 * Recycler adapter for search results that shows each ChatInfo's title and subtitle and bolds one
 * character range in one of them. The same matchStart and matchEnd apply to every row; titleFirst
 * true puts the range on the subtitle, and false puts it on the title. Each row also gets a round
 * avatar loaded from avatarUrl, with a placeholder built from the subtitle.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class SearchResultAdapter extends RecyclerView.Adapter {

    private List<ChatInfo> items;
    /**
     * A boxed Boolean that is unboxed in onBindViewHolder, so it must not be null.
     */
    private Boolean titleFirst;
    /**
     * Highlight offsets, start inclusive and end exclusive; both must lie within the highlighted
     * text of every row, or setSpan throws.
     */
    private int matchStart;
    private int matchEnd;

    public SearchResultAdapter(List<ChatInfo> items, Boolean titleFirst, int matchStart, int matchEnd) {
        this.items = items;
        this.titleFirst = titleFirst;
        this.matchStart = matchStart;
        this.matchEnd = matchEnd;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.conversation_item_convo_full2, parent, false);
        return new SearchResultViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


        SearchResultViewHolder holder = (SearchResultViewHolder) viewHolder;
        ChatInfo item = items.get(position);

        // A one-entry colour list with an empty state set matches every state, so the bold text
        // always uses the resolved colour.
        ColorStateList appearance = new ColorStateList(new int[][]{new int[0]}, new int[]{AppUtils.resolveColor(2131099648)});
        // A size of -1 leaves the text size unchanged, so the span changes only the style and the
        // colour.
        TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.BOLD, -1, appearance, null);

        // highlight the match in the adapter list
        if (titleFirst) {
            Spannable subtitle = new SpannableString(item.subtitle);
            subtitle.setSpan(span, matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.secondaryText.setText(subtitle);
            holder.primaryText.setText(item.title);
        } else {
            Spannable title = new SpannableString(item.title);
            title.setSpan(span, matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.primaryText.setText(title);
            holder.secondaryText.setText(item.subtitle);
        }

        // An empty avatarUrl becomes null, so the request carries no URI instead of an empty
        // string.
        String uri = TextUtils.isEmpty(item.avatarUrl) ? null : item.avatarUrl;
        ImageRequestBuilder builder = new ImageRequestBuilder()
                .setUri(uri); // or null
        ImageBuilder imageBuilder = new ImageBuilder();
        // The placeholder is built from the normalized subtitle and a fixed colour string, and it
        // is drawn inside the circular hierarchy.
        imageBuilder.placeholder = AppUtils.avatarFor(AppUtils.normalize(item.subtitle), "#74c6d4");
        builder.setHierarchyBuilder(imageBuilder.asCircle())
                .into(holder.avatar);

    }



    @Override
    public final int getItemCount() {
        // items must be non-null here, since size() is called on it directly.
        return items.size();
    }


}
