/*
 * Shows mention suggestions in a RecyclerView: each row has a circular avatar with an initials
 * placeholder, a display name and the @username. The items list is the very list passed in, and
 * MentionFilter clears and refills it when a query is applied, so after a filter run the rows show
 * that run's result.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;

import java.util.List;

public final class MentionAdapter extends RecyclerView.Adapter {

    List<ChatInfo> items;

    /**
     * Public so callers can run queries on it; it works from its own copy of the source, taken at
     * construction.
     */
    public MentionFilter filter;

    public MentionAdapter(List<ChatInfo> source) {
        items = source;
        filter = new MentionFilter(source, this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_mentions, parent, false);
        return new MentionViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        MentionViewHolder holder = (MentionViewHolder) viewHolder;
        final ChatInfo item = items.get(i);
        // The placeholder colour is derived from the item id, so the same chat keeps the same
        // colour on every bind.
        AvatarBuilder placeholder = AvatarBuilder.builder()
                .build(AppUtils.getInitials(item.title), Color.parseColor(AppUtils.toColorString(item.id)));
        ImageRequestBuilder request = new ImageRequestBuilder().setUri(item.avatarUrl);
        ImageBuilder options = new ImageBuilder();
        options.placeholder = placeholder;
        request.setHierarchyBuilder(options.asCircle()).into(holder.avatar);
        // Falls back to fallbackName when the title is null or empty.
        holder.nameText.setText(TextUtils.isEmpty(item.title) ? item.fallbackName : item.title);
        holder.usernameText.setText("@" + item.username);
    }
}
