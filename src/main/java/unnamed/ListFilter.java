/*
 * Filters a snapshot of chat entries by case-insensitive title match for SearchableListAdapter and
 * writes the matches back into the adapter's list. performFiltering runs on the Filter's worker
 * thread and builds a new result list; publishResults then replaces the adapter's items in place
 * on the UI thread and refreshes the view.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class ListFilter extends Filter {

    private SearchableListAdapter adapter;

    /**
     * Holds all items
     */
    private List<ChatInfo> allItems;

    /**
     * Holds items which passed
     */
    private List<ChatInfo> filteredItems;

    public ListFilter(List<ChatInfo> items, SearchableListAdapter adapter) {
        this.adapter = adapter;
        // Copied at construction, so every later query filters this snapshot rather than the
        // adapter's list, which publishResults keeps rewriting.
        allItems = new LinkedList<>(items);
        filteredItems = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence query) {
        filteredItems = new ArrayList<>();
        FilterResults filterResults = new FilterResults();

        // A null query is treated as empty.
        final String input = query == null ? "" : query.toString().toLowerCase().trim();

        // Emptiness is tested on the raw query, so a query of only spaces reaches the loop with
        // input "" and matches every item whose title is not null.
        if (TextUtils.isEmpty(query)) {
            filteredItems.addAll(allItems);
        } else {
            for (ChatInfo item : allItems) {
                try {
                    if (item.title.toLowerCase().contains(input)) {
                        filteredItems.add(item);
                    }
                } catch (Exception e) {
                    // An item whose title is null throws here and is left out of the results.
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
        // filteredItems is a fresh list per run; its contents are copied into the adapter's list.
        adapter.items.clear();
        adapter.items.addAll((ArrayList<ChatInfo>) results.values);
        adapter.notifyDataSetChanged();
    }
}
