package unnamed;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Filters chats by title against a copy of the list taken when the filter is created.
 */
final class ChatFilter extends Filter {

    private List<ChatInfo> original;
    private List<ChatInfo> filtered;
    private ChatListAdapter adapter;

    public ChatFilter(List<ChatInfo> items, ChatListAdapter adapter) {
        this.adapter = adapter;
        original = new LinkedList<>(items);
        filtered = new ArrayList<>();
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        // Each filtering run gets its own result list, so a published result is not changed by
        // a later run.
        filtered = new ArrayList<>();
        final FilterResults results = new FilterResults();

        // Runs before the empty check, so a null constraint becomes empty here; a blank, all-whitespace
        // query becomes empty and matches every title.
        final String filterPattern = constraint == null ? "" : constraint.toString().toLowerCase().trim();
        if (TextUtils.isEmpty(constraint))
            filtered.addAll(original);
        else {
            for (ChatInfo chInfo : original) {
                try {
                    if (chInfo.title.toLowerCase().contains(filterPattern)) {
                        filtered.add(chInfo);
                    }
                } catch (Exception e) {
                    AppUtils.logException();
                }
            }
        }
        results.values = filtered;
        results.count = filtered.size();
        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        adapter.items.clear();
        // The cast relies on performFiltering always returning the ArrayList filtered.
        adapter.items.addAll((ArrayList<ChatInfo>) results.values);
        adapter.notifyDataSetChanged();
    }


}
