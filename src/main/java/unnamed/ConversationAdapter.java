package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List adapter for conversation rows, with an optional checkbox per row and a text filter over a
 * fixed copy of the items it was built with.
 */
public final class ConversationAdapter extends BaseAdapter {

    private final boolean showCheckBoxes;
    /**
     * The items currently shown.
     */
    List<ChatInfo> items;
    private static LayoutInflater inflater;
    /**
     * Snapshot taken once in the constructor; filter always rebuilds the shown list from this
     * copy, so later changes to the caller's list are never seen by filtering.
     */
    private final ArrayList<ChatInfo> allItems;
    private final Context context;
    ObjectIntListener listener;

    /**
     * @param context The Context.
     * @param items   The conversation Objects to be placed into the container.
     */
    public ConversationAdapter(Context context, List<ChatInfo> items, boolean showCheckBoxes, ObjectIntListener listener) {
        // The caller's list is kept by reference and cleared and refilled by filter, so it must be
        // mutable and the caller sees its contents change.
        this.items = items;
        this.allItems = new ArrayList<>();
        this.allItems.addAll(items);

        this.context = context;
        // Static as well; the last constructed adapter's context supplies the inflater used by all
        // instances.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCheckBoxes = showCheckBoxes;
        this.listener = listener;
    }

    /**
     * Returns how many items are in the data set represented by this Adapter.
     *
     * @return 0 if items are null, size of items otherwise
     */
    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position The desired position
     * @return A ChatInfo object
     */
    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they change whenever filtering reorders or removes rows.
        return position;
    }

    /**
     * Binds the conversation at the given position to a reused or newly inflated row view.
     *
     * @param position    The position of the item within the adapter's data set of the item whose
     *                    view we want.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    @SuppressLint("InflateParams")
    public final View getView(final int position, final View convertView, ViewGroup parent) {
        final ConversationViewHolder holder;
        View view;
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        if (convertView == null) {
            // Inflates a new row.
            holder = new ConversationViewHolder();
            // Inflated without a parent, so root layout params from the row layout are not
            // applied.
            view = inflater.inflate(R.layout.conversation_list_item, null);
            holder.avatar = view.findViewById(R.id.contact_photo);
            holder.nameView = view.findViewById(R.id.contact_name);
            holder.timeView = view.findViewById(R.id.last_message_time);
            holder.checkBox = view.findViewById(R.id.checkbox);
            // Visibility is set only when a row is first inflated; it depends on a final field, so
            // reused rows from this adapter keep the right state.
            if (showCheckBoxes) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.container = view.findViewById(R.id.conv_container);

            holder.timeView.setTypeface(SmsApp.secondaryTypeface);
            holder.nameView.setTypeface(SmsApp.primaryTypeface);
            view.setTag(holder);
        } else {
            // Uses an already-existing View, but we must get the ViewHolder and then
            // get the views from the ViewHolder.
            holder = (ConversationViewHolder) convertView.getTag();
            view = convertView;
        }

        final ChatInfo chInfo = items.get(position);
        holder.nameView.setText(chInfo.title);
        // The literal "now" in lastActivity takes priority over the timestamp.
        if ("now".equals(chInfo.lastActivity)) {
            holder.timeView.setText(context.getResources().getString(R.string.now));
        } else
            holder.timeView.setText(AppUtils.formatTime(chInfo.timestamp));
        // Checked state is only pushed when checkboxes are shown; hidden boxes keep whatever state
        // the reused row had.
        if (showCheckBoxes) {
            holder.checkBox.setCheckedImmediately(chInfo.selected);
        }

        // The placeholder colour is derived from the chat id, so one conversation always gets the
        // same colour.
        AvatarBuilder builder = AvatarBuilder.getInstance().build(AppUtils.getInitials(chInfo.title), Color.parseColor(AppUtils.colorHexForId(chInfo.id)));
        ImageRequestBuilder request = new ImageRequestBuilder()
                .setUri(chInfo.avatarUrl);
        ImageBuilder imageBuilder = new ImageBuilder();
        imageBuilder.placeholder = builder;
        request.setHierarchyBuilder(imageBuilder.build())
                .into(holder.avatar);
        // Listeners are replaced on every bind, and look up the item again when clicked, so they
        // see the list as it is at click time rather than at bind time.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdd(items.get(position), position);
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onRemove(items.get(position), position);
                return true;
            }
        });
        return view;
    }

    /**
     * Filter the items according to the entered query. If the query is empty, then all the items
     * will be showed
     *
     * @param query A string to compare with the items
     */
    public final void filter(String query) {
        // Clearing first matters because items may be the same list the caller passed in; an empty
        // or null query restores every item.
        items.clear();
        if (TextUtils.isEmpty(query))
            items.addAll(allItems);
        else {
            // Lowercases and strips leading zeros but keeps a lone zero, e.g. "00912" becomes
            // "912" and "000" becomes "0", so number-like queries match without their prefix.
            query = query.toLowerCase(Locale.getDefault()).replaceFirst("^0+(?!$)", "");
            for (ChatInfo chInfo : allItems) {
                try {
                    // Alias is compared without lowercasing, unlike title and subtitle; a null
                    // title throws and that item is skipped after logging.
                    if (!TextUtils.isEmpty(chInfo.alias) && chInfo.alias.contains(query) ||
                            chInfo.title.toLowerCase().contains(query) || !TextUtils.isEmpty(chInfo.subtitle) && chInfo.subtitle.toLowerCase().contains(query))
                        items.add(chInfo);
                } catch (Exception e) {
                    AppUtils.logException();
                }
            }
        }
        notifyDataSetChanged();
    }
}
