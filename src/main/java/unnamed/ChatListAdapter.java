/*
 * Adapter for a RecyclerView that shows one fixed header row at position 0, followed by one row
 * per chat. getItemCount adds one for the header, getItemViewType returns 0 for position 0 and 1
 * for every other position, and onBindViewHolder subtracts one when it reads items. At first items
 * is the same list object as sourceItems. The ChatFilter takes its own copy of that list when it
 * is built, and it publishes results by clearing items and refilling it. The header offers a new
 * conversation, channel creation and a footer action, and each chat row opens compose for its
 * chat.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.activity.BaseActivity;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public final class ChatListAdapter extends RecyclerView.Adapter<ChatViewHolder> implements View.OnClickListener {

    /**
     * Rows are read from this list. ChatFilter clears and refills it directly through package
     * access, and because it starts as sourceItems, a published filter result also changes the
     * caller's list.
     */
    List<ChatInfo> items;
    public Activity activity;
    public Fragment fragment;
    private List<ChatInfo> sourceItems;
    private ChatClickListener clickListener;
    /**
     * Built once in the constructor over a copy of sourceItems, so later changes to the source
     * list are not seen by filtering.
     */
    private ChatFilter filter;

    public ChatListAdapter(Fragment fragment, List<ChatInfo> items) {
        this.sourceItems = items;
        this.items = this.sourceItems;
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.filter = new ChatFilter(sourceItems, this);
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, so an empty chat list still gives a count of 1.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        try {
            if (holder.viewType == 1) {
                // The header takes position 0, so chat rows are shifted down by one; for example,
                // position 3 reads items index 2.
                final ChatInfo chat = items.get(position - 1);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
                holder.unreadView.setVisibility(View.GONE);
                // The "now" marker shows the localized word instead of a formatted timestamp.
                if ("now".equals(chat.lastActivity)) {
                    holder.timeView.setText(SmsApp.appContext.getString(R.string.now));
                } else
                    holder.timeView.setText(AppUtils.formatTime(chat.timestamp));
                AvatarBuilder builder;
                // A positive id gets an initials avatar coloured from its id; any other id gets
                // the first default colour.
                if (chat.id > 0) {
                    builder = AvatarBuilder.getInstance().build(AppUtils.getInitials(chat.title), Color.parseColor(AppUtils.colorHexForId(chat.id)));
                } else
                    builder = AvatarBuilder.getInstance().build(AppUtils.getInitials(chat.title), AppUtils.getDefaultColors(activity)[0]);
                ImageRequestBuilder request = new ImageRequestBuilder()
                        .setUri(chat.avatarUrl);
                ImageBuilder imageBuilder = new ImageBuilder();
                // The initials avatar is the placeholder in the image hierarchy for the chat's
                // avatar URI.
                imageBuilder.placeholder = builder;
                request.setHierarchyBuilder(imageBuilder.build())
                        .into(holder.avatar);
                holder.nameView.setText(chat.title);
                // The click handler hides the keyboard, asks MainActivity to open compose for this
                // chat id, and 100 ms later shows this fragment again through BaseActivity.
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.hideKeyboard(fragment.getView());
                        ((MainActivity) activity).openComposeDelayed(new MessageState(0, chat.id, false, 0));
                        AppUtils.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity) activity).showFragment(fragment);
                            }
                        }, 100);
                    }
                });
            } else {
                // The header branch runs for every holder whose viewType is not 1.
                holder.valueView.setText(activity.getString(R.string.new_conversation));
                holder.valueView.setTypeface(SmsApp.regularTypeface);
                holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity activity = (MainActivity) ChatListAdapter.this.activity;
                        // The chat room cache is marked inactive before the contact picker is
                        // added.
                        ChatroomCache.setActive(false);
                        ContactSelectFragment contactSelectFragment = new ContactSelectFragment();
                        Bundle args = new Bundle();
                        // The picker opens with type 0, multi-select on, no event posting, and
                        // channel and chat room ids of 0.
                        args.putInt("type", 0);
                        args.putBoolean("needToPostEvent", false);
                        args.putBoolean("isMultiSelect", true);
                        args.putLong("channelId", 0);
                        args.putLong("chatRoomId", 0);
                        contactSelectFragment.setArguments(args);
                        // The simple class name is the tag the fragment is added under.
                        String tag = ContactSelectFragment.class.getSimpleName();
                        ContactSelectFragment.class.getSimpleName();
                        activity.addFragment(contactSelectFragment, tag);
                    }
                });
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.labelView.setText(activity.getString(R.string.create_channel));
                holder.labelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ChannelInfoFragment and the form itself find the form under its class name.
                        ((MainActivity) activity).addFragment(ChannelFormFragment.newInstance(), ChannelFormFragment.class.getSimpleName());
                    }
                });
                holder.footerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) activity).openZxFragment();
                    }
                });
                holder.footerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception while binding is logged and swallowed, so the row may stay only partly
            // bound.
            AppUtils.logException();
        }
    }

    /**
     * Looks up the clicked item when a click listener is set.
     *
     * @param view The clicked view.
     */
    @Override
    public final void onClick(View view) {
        if (clickListener != null) {
            int itemPosition = ((RecyclerView) view.getParent()).getChildLayoutPosition(view);
            if (itemPosition != RecyclerView.NO_POSITION) {
                ChatInfo chatListItem = items.get(itemPosition);
            }
        }
    }

    public final void filterItems(String query) {
        // Filter.filter runs performFiltering off the UI thread and publishResults on it, so items
        // changes some time after this call returns.
        filter.filter(query);
    }

    @Override
    public final ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder holder = null;
        // Type 1 inflates a chat row and type 0 the header layout; getItemViewType only ever
        // returns these two.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_list_item_view, parent, false);
            // Clicks on the whole row view go to this adapter's onClick.
            itemView.setOnClickListener(this);
            holder = new ChatViewHolder(this, itemView, viewType);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.call_header_layout, parent, false);
            view.setOnClickListener(this);
            holder = new ChatViewHolder(this, view, viewType);
        }
        return holder;
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the first position is the header.
        boolean isHeader = position == 0;
        return isHeader ? 0 : 1;
    }
}
