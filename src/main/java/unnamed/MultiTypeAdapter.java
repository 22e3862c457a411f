/*
 * Renders a mixed list of ChatInfo members and TextHolder section headers, with behaviour chosen
 * by a mode flag. getItemViewType maps each entry to a layout resource id, onCreateViewHolder
 * inflates that layout and picks the matching holder, and onBindViewHolder fills the holder and
 * installs click handlers that report back through the ObjectIntListener. In HEADER_MODE the first
 * ChatInfo becomes an add-member action row and later members can be removed; in SELECT_MODE a tap
 * on any member is reported as an add.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Object> items;
    /**
     * Compared with ItemType.SELECT_MODE and ItemType.HEADER_MODE; with any other value, member
     * rows get no click handler and headers get no text.
     */
    private int mode;
    ObjectIntListener listener;

    public MultiTypeAdapter(Context context, List<Object> items, ObjectIntListener listener, int mode) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.mode = mode;
    }

    @Override

    public int getItemViewType(int position) {
        // With no list the type is 0, which onCreateViewHolder turns into an empty placeholder
        // view; entries of any other class also get 0.
        if (items == null) {
            return 0;
        }
        if (items.get(position) instanceof ChatInfo) {
            // check if position is first
            if (position == 0 && mode == ItemType.HEADER_MODE) {
                // In header mode position 0 is drawn as the add-member row even though its entry
                // is a ChatInfo, and that entry's data is never bound.
                return R.layout.list_item_add_member;
            } else {
                return R.layout.list_item_group_member;
            }
        } else if (items.get(position) instanceof TextHolder) {
            return R.layout.list_item_header;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public final void setItems(List<Object> list) {
        // When a different list is passed, the previous list is emptied in place before it is
        // replaced, so other code still holding it sees it empty; passing the same list only
        // refreshes.
        if (items != list) items.clear();
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            holder = new PlainViewHolder2(new View(context));
        } else {
            // View types are layout resource ids, so the type itself names the layout to inflate.
            View view = LayoutInflater.from(context).inflate(context.getResources().getLayout(viewType), parent, false);
            switch (viewType) {
                case R.layout.list_item_add_member:
                    holder = new ActionViewHolder(this, view);
                    break;
                case R.layout.list_item_group_member:
                    holder = new ChatItemViewHolder(this, view);
                    break;
                case R.layout.list_item_header:
                    holder = new HeaderViewHolder2(this, view);
                    break;
                default:
                    holder = new PlainViewHolder2(new View(context));
            }
        }
        return holder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Every holder this adapter creates extends PlainViewHolder2, so this cast holds for all
        // view types.
        PlainViewHolder2 vh = (PlainViewHolder2) holder;
        // An exception anywhere below is caught and ends binding for this row without reaching
        // RecyclerView.
        try {

            if (vh instanceof ActionViewHolder) {
                // click listener
                ((ActionViewHolder) vh).rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdd(null, position);
                    }
                });
            } else if (vh instanceof ChatItemViewHolder) {
                // get item
                final ChatInfo info = (ChatInfo) items.get(position);
                ChatItemViewHolder castedHolder = (ChatItemViewHolder) vh;

                castedHolder.nameText.setText(info.title);

                // get avatar builder
                AvatarBuilder placeholder = (info.id > 0) ? AvatarBuilder.builder()
                        .build(AppUtils.getInitials(info.title), Color.parseColor(AppUtils.toColorString(info.id))) :
                        AvatarBuilder.builder()
                                .build(AppUtils.getInitials(info.title), AppUtils.getColors(context)[0]);

                // The placeholder built above takes an id-derived colour when the id is positive
                // and the first colour from AppUtils.getColors otherwise; it becomes the
                // placeholder of the circular image loaded from avatarUrl.
                ImageRequestBuilder request = new ImageRequestBuilder().setUri(info.avatarUrl);
                ImageBuilder options = new ImageBuilder();
                options.placeholder = placeholder;
                request.setHierarchyBuilder(options.asCircle()).into(castedHolder.avatar);

                // An id of 0 hides the avatar but keeps its space in the layout.
                if (info.id == 0) castedHolder.avatar.setVisibility(View.INVISIBLE);

                // set time
                if ("now".equals(info.lastSeen))
                    castedHolder.timeText.setText(SmsApp.appContext.getString(R.string.now));
                else
                    castedHolder.timeText.setText(AppUtils.formatTime(info.timestamp));

                // The handlers capture the position this row was bound at and pass it to the
                // listener along with the member.
                if (mode == ItemType.SELECT_MODE) {
                    // click listener
                    castedHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdd(info, position);
                        }
                    });
                } else if (mode == ItemType.HEADER_MODE) {
                    // click listener
                    if (position != 0)
                        castedHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps on the current user's own row, or on a member with status
                                // 2, are ignored; any other member is reported for removal.
                                if (info.id != SmsApp.myContact.id
                                        && info.status != 2)
                                    listener.onRemove(info, position);
                            }
                        });

                    // Only the second-to-last position hides the badge: with 5 entries,
                    // getItemCount() - 2 is 3, so position 3 hides it and the other member rows
                    // show it.
                    if (position == this.getItemCount() - 2)
                        castedHolder.unreadBadge.setVisibility(View.GONE);
                    else
                        castedHolder.unreadBadge.setVisibility(View.VISIBLE);
                }

            } else if (vh instanceof HeaderViewHolder2) {
                HeaderViewHolder2 castedHolder = (HeaderViewHolder2) vh;
                TextHolder textHolder = (TextHolder) items.get(position);

                // setTextSize with a single float uses scaled pixels, so headers are 10sp.
                castedHolder.titleText.setTextColor(AppUtils.getColor(R.color.md_orange_900));
                castedHolder.titleText.setTextSize(10);

                // Select mode shows the TextHolder's own text; header mode ignores it and shows
                // the fixed members string.
                if (mode == ItemType.SELECT_MODE)
                    castedHolder.titleText.setText((textHolder).text);
                else if (mode == ItemType.HEADER_MODE)
                    castedHolder.titleText.setText(SmsApp.appContext.getString(R.string.members));
            }

        } catch (Exception e) {
            e.toString();
        }
    }
}
