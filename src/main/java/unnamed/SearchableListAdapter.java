/*
 * Lists chat members with avatar, name, last-seen time, role icon and an optional delete action,
 * and supports text search through ListFilter. applyFilter runs the filter asynchronously, and the
 * result replaces the contents of items, which is the same list object passed to the constructor.
 * Taps on delete go to the GroupDetailFragment found among the host fragment's child fragments.
 */
package unnamed;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.GroupDetailFragment;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public final class SearchableListAdapter extends RecyclerView.Adapter {

    Fragment fragment;
    List<ChatInfo> items;
    private ListFilter filter;
    /**
     * Members whose status is below this value get a delete action; 0 or less turns the action off
     * for every row.
     */
    int visibleLimit = 0;
    boolean showActions = true;
    long groupId;

    public SearchableListAdapter(Fragment fragment, List<ChatInfo> source, int visibleLimit, long groupId) {
        this.visibleLimit = visibleLimit;
        this.groupId = groupId;
        this.fragment = fragment;
        items = source;
        // The filter snapshots source now, so entries added to that list later are never searched.
        filter = new ListFilter(source, this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void applyFilter(String query) {
        // Filtering finishes later on the UI thread; items and getItemCount reflect the new result
        // only after publishResults has run.
        filter.filter(query);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_compose, parent, false);
        return new SearchableViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        SearchableViewHolder holder = (SearchableViewHolder) viewHolder;
        final ChatInfo item = items.get(i);
        AvatarBuilder placeholder = AvatarBuilder.builder()
                .build(AppUtils.getInitials(item.title), Color.parseColor(AppUtils.toColorString(item.id)));
        ImageRequestBuilder request = new ImageRequestBuilder().setUri(item.avatarUrl);
        ImageBuilder options = new ImageBuilder();
        options.placeholder = placeholder;
        request.setHierarchyBuilder(options.asCircle()).into(holder.avatar);
        holder.nameText.setText(TextUtils.isEmpty(item.title) ? item.fallbackName : item.title);
        if ("now".equals(item.lastSeen))
            holder.timeText.setText(SmsApp.appContext.getString(R.string.now));
        else
            holder.timeText.setText(AppUtils.formatTime(item.timestamp));

        // Status 0 hides the role icon, 1 shows the admin tag and 2 the owner tag; any other value
        // leaves the icon as the previous bind of this holder set it.
        switch (item.status) {
            case 0:
                holder.statusIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.tag_admin_small));
                break;
            case 2:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.tag_owner_small));
                break;
        }


        // With visibleLimit 2, members with status 0 or 1 get a delete action and the owner,
        // status 2, does not.
        if (visibleLimit > 0 && item.status < visibleLimit) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(fragment.getResources().getString(R.string.delete));
            holder.statusText.setTextColor(SmsApp.getPrimaryColor());
            holder.statusText.setEnabled(true);
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail fragment is looked up by its class's simple name as tag on each
                    // tap, then asked to confirm removing this member.
                    GroupDetailFragment detailFragment =
                            (GroupDetailFragment) fragment.getChildFragmentManager().findFragmentByTag(GroupDetailFragment.class.getSimpleName());
                    detailFragment.confirmKickMember(item);
                }
            });
        } else {
            // INVISIBLE hides the label but keeps its space in the layout.
            holder.statusText.setVisibility(View.INVISIBLE);
        }
    }


}
