/*
 * Matches mention candidates against a query by title, fallback name or username, ignoring case,
 * and copies the matches into MentionAdapter's list before refreshing it. Filtering always works
 * on a snapshot of the list taken at construction, not on the adapter's current contents.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class MentionFilter extends Filter {

    private MentionAdapter adapter;

    /**
     * Holds all items
     */
    private List<ChatInfo> allItems;

    /**
     * Holds items which passed
     */
    private List<ChatInfo> filteredItems;

    public MentionFilter(List<ChatInfo> items, MentionAdapter adapter) {
        this.adapter = adapter;
        allItems = new LinkedList<>(items);
        filteredItems = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence query) {
        filteredItems = new ArrayList<>();
        FilterResults filterResults = new FilterResults();

        final String input = query.toString().toLowerCase().trim();

        // Emptiness is tested on the untrimmed query, so "  " reaches the loop with input "",
        // which every non-null title contains, and all those items pass.
        if (TextUtils.isEmpty(query)) {
            filteredItems.addAll(allItems);
        } else {
            for (ChatInfo item : allItems) {
                try {
                    // The else-if chain adds an item at most once even when several fields match;
                    // a null title throws before the other fields are checked, so that item is
                    // skipped even if its username matches.
                    if (item.title.toLowerCase().contains(input)) {
                        filteredItems.add(item);
                    } else if (item.fallbackName.toLowerCase().contains(input)) {
                        filteredItems.add(item);
                    } else if (item.username.toLowerCase().contains(input)) {
                        filteredItems.add(item);
                    }
                } catch (Exception e) {
                    AppUtils.logError();
                }
            }
        }

        filterResults.values = filteredItems;
        filterResults.count = filteredItems.size();

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // filteredItems is a fresh list per run; its contents are copied rather than aliased.
        adapter.items.clear();
        adapter.items.addAll((ArrayList<ChatInfo>) results.values);
        adapter.notifyDataSetChanged();
    }
}
