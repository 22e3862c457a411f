/*
 * List adapter that shows RangePosition entries as rows with a title, a subtitle and a round
 * avatar, looking up display data in SmsApp.contactsById by each entry's length value. getView
 * reuses a recycled row through the holder stored in its tag, binds the contact when one is found
 * and wires click and long click to the IntObjectListener. The holder field is shared across calls
 * and holds whichever row was bound last.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public final class ItemListAdapter extends BaseAdapter {
    ListItemViewHolder holder;
    /**
     * Static, so every instance uses the inflater set by the most recently constructed adapter.
     */
    private static LayoutInflater inflater = null;
    final IntObjectListener listener;
    private final Context context;
    private final int layoutRes = R.layout.list_item_1;
    /**
     * May be null, in which case getCount reports 0.
     */
    private List<RangePosition> items = null;


    public ItemListAdapter(Context context, List<RangePosition> items,
                           final IntObjectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public final Object getItem(final int position) {
        // Indexes items directly, so a position outside 0 to size - 1 throws.
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Reuses the row's holder stored as its tag, or inflates and tags a new row. Binds only
     * entries found in contactsById; other entries are shown with empty views.
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView != null)
                holder = (ListItemViewHolder) convertView.getTag();
            else {
                convertView = inflater.inflate(layoutRes, parent, false);
                holder = new ListItemViewHolder(this);
                holder.titleView = (TextView) convertView.findViewById(R.id.left_title);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.right_title);
                holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar_image);
                holder.titleView.setTypeface(SmsApp.primaryTypeface);
                holder.subtitleView.setTypeface(SmsApp.secondaryTypeface);
                convertView.setTag(holder);
            }
            // Each RangePosition's length field is the key into contactsById.
            if (SmsApp.contactsById.containsKey(items.get(position).length)) {
                final ChatInfo item = SmsApp.contactsById.get(items.get(position).length);
                holder.titleView.setText(item.title);
                holder.subtitleView.setText(item.subtitle);
                //Generate avatar drawable
                AvatarBuilder avatarBuilder;
                // A non-zero id is turned into a colour string by colorHex and parsed with
                // Color.parseColor to colour the initials placeholder.
                if (item.id != 0) {
                    String displayNameKey = AppUtils.colorHex(item.id);
                    avatarBuilder = AvatarBuilder.getInstance().build(AppUtils.initials(item.title), Color.parseColor(displayNameKey));
                } else {
                    // Without an id, fall back to the first palette colour
                    avatarBuilder = AvatarBuilder.getInstance().build(AppUtils.initials(item.title), AppUtils.colorPalette(context)[0]);
                }

                // The initials drawable is the placeholder shown in the circular avatar while
                // photoUrl loads.
                ImageRequestBuilder builder = new ImageRequestBuilder().setUri(item.photoUrl);
                ImageBuilder imageBuilder = new ImageBuilder().asCircle();
                imageBuilder.placeholder = avatarBuilder;
                builder.setHierarchyBuilder(imageBuilder)
                        .into(holder.avatar);
            } else {
                // Clearing all three views keeps a recycled row from showing the previous
                // contact's data.
                holder.titleView.setText("");
                holder.subtitleView.setText("");
                holder.avatar.setImageURI((Uri) null);
            }
        } catch (Exception e) {
            // Any binding exception is reported, and the method still sets the transition name and
            // listeners below.
            AppUtils.reportError();
        }

        // The transition name is built from the position, for example "3_image" for position 3, so
        // each row's avatar gets a distinct name.
        ViewCompat.setTransitionName(holder.avatar, String.valueOf(position) + "_image");
        if (convertView != null) {
            // A final local is captured because the holder field changes on the next getView call,
            // and the click must pass this row's holder.
            final ListItemViewHolder rowHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Passes the holder of the row that was bound here.
                    listener.onUpdate(rowHolder, position);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    listener.onDelete(position);
                    return true;
                }
            });
        }
        return convertView;
    }

}
