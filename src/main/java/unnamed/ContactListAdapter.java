/*
 * Shows a checkable list of chats to pick from, keyed by the id passed as groupId, and can search
 * it. The shown ids live in visibleIds, which is the list handed in and is changed in place;
 * allIds keeps a copy of its starting contents. The selection starts from SelectionStore for that
 * key and is held in selectedIds. Each checkbox change adds or removes the chat id, posts a
 * SelectionCount with the new size and sets selectionChanged. filter swaps visibleIds between the
 * full copy and the ids loaded for a query.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Adapter for RecyclerView
public final class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced in the constructor by the list SelectionStore returns for chatId.
     */
    public List<Long> selectedIds = new ArrayList<>();
    /**
     * Set on any checkbox change and never reset here, so callers can read it to tell whether the
     * pick changed.
     */
    public boolean selectionChanged = false;
    //Selected Ids are [id1, id2 , id3 , ... idN]
    private Context context;
    /**
     * Key for SelectionStore lookups, taken from the constructor's groupId.
     */
    private long chatId;
    /**
     * Latest query passed to filter; late results for older queries are compared against it and
     * dropped.
     */
    private String currentQuery;

    final List<Long> visibleIds;
    /**
     * Filled once at construction; an empty query restores visibleIds from it.
     */
    private final List<Long> allIds;

    public ContactListAdapter(Context context, long groupId, List<Long> ids) {
        this.context = context;
        this.chatId = groupId;
        selectedIds = SelectionStore.getConversations(chatId);
        visibleIds = ids;
        // A separate list, so clearing visibleIds during a search keeps the full set.
        allIds = new ArrayList<>();
        allIds.addAll(visibleIds);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_group, parent, false);
        return new ContactViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each bind looks the chat up again by id, so the row shows its current state.
        final ChatGroup chat = ChannelManager.getChatroom(visibleIds.get(position));

        final ContactViewHolder row = (ContactViewHolder) holder;

        // The tag holds the chat id that the checkbox listener later uses to find the chatroom.
        row.checkBox.setTag(visibleIds.get(position));
        // Removes the previous bind's listener first. Otherwise restoring the check state below
        // would fire it and add or remove an id for the wrong chat.
        row.checkBox.setOnCheckedChangeListener(null);
        StringBuilder sb = new StringBuilder("title");
        sb.append(chat.title);
        row.container.setTag(chat.groupId);
        // Only non-private chats get a rebuilt title: a negative chatId shows the bot label, and
        // the user's own id shows Saved Messages. A known contact shows its nickname, or its name
        // when the nickname is empty, and unknown contacts keep the existing title. Their avatar
        // color also comes from chatId.
        if (!chat.isPrivate) {
            if (chat.chatId < 0) {
                chat.title = SmsApp.appContext.getString(R.string.bot);
            } else if (SmsApp.myContact.id == chat.chatId) {
                chat.title = SmsApp.appContext.getString(R.string.savedMessages);
            } else {
                final ChatInfo myContact = SmsApp.contactsById.get(chat.chatId);
                if (myContact != null) {
                    chat.title = TextUtils.isEmpty(myContact.nickname) ? myContact.name : myContact.nickname;
                }
            }
            chat.owner = AppUtils.getAvatarColor(chat.chatId);
        }
        row.titleView.setText(chat.title);
        // Checking the checkbox if contact is already in the selectedIds
        chat.isSelected = SelectionStore.containsConversation(this.chatId, chat.groupId);
        // Membership in selectedIds decides the check state that is shown.
        if (selectedIds.contains(chat.groupId)) {
            chat.isSelected = true;
        } else {
            chat.isSelected = false;
        }
        row.checkBox.setCheckedImmediately(chat.isSelected);
        if (chat.isArchived) {
            Drawable arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow);
            // Arrow bounds are 20 px square at density 1 or below and 38 px above it.
            if (AppUtils.density <= 1) {
                arrowDrawable.setBounds(0, 0, 20, 20);
            } else {
                arrowDrawable.setBounds(0, 0, 38, 38);
            }
            // With SmsApp.isConnected the arrow is drawn after the title, otherwise before it.
            if (SmsApp.isConnected) {
                row.titleView.setCompoundDrawables(null, null, arrowDrawable, null);
            } else {
                row.titleView.setCompoundDrawables(arrowDrawable, null, null, null);
            }
        } else {
            row.titleView.setCompoundDrawables(null, null, null, null);
        }
        // A pin takes priority, so a pinned private chat shows the pin and not the lock.
        if (chat.isPinned) {
            row.statusIcon.setVisibility(View.VISIBLE);
            if (SmsApp.isConnected) {
                row.statusIcon.setImageResource(R.drawable.ic_pin_l);
            } else {
                row.statusIcon.setImageResource(R.drawable.ic_pin);
            }
        } else if (chat.isPrivate) {
            row.statusIcon.setVisibility(View.VISIBLE);
            row.statusIcon.setImageResource(R.drawable.ic_lock);
        } else {
            row.statusIcon.setVisibility(View.GONE);
        }
        // Falls back to a light grey when the chat has no color.
        String color = chat.owner != null ? chat.owner : "#dddddd";
        //Add thumbnail
        AvatarBuilder builder = AvatarBuilder.builder().
                setShape().
                setTypeface(SmsApp.mediumTypeface).
                setDefaults().
                build(AppUtils.getInitials(chat.title), Color.parseColor(color));
        // Loads the chat's image path into the avatar view as a circle, with the initials avatar
        // set in the options.
        ImageRequest request = new ImageRequest().setUri(chat.getPath());
        ImageOptions options = new ImageOptions();
        options.avatar = builder;
        request.setHierarchyBuilder(options.asCircle()).into(row.avatarView);
        row.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CheckBox cb = (CheckBox) compoundButton;
                // Updates both the stored chatroom found through the tag and the bound chat
                // object, which the row click reads.
                ChannelManager.getChatroom((long) cb.getTag()).isSelected = cb.isChecked();
                chat.isSelected = cb.isChecked();
                // Checking adds the chat id and unchecking removes it; the new count is posted
                // afterwards.
                if (b) {
                    selectedIds.add(chat.groupId);
                } else {
                    selectedIds.remove(chat.groupId);
                }
                SmsApp.getClientConfig().post(new SelectionCount(selectedIds.size()));
                selectionChanged = true;
            }
        });
        // Tapping the row flips the checkbox, which runs the listener above, so row taps and
        // checkbox taps update the selection the same way.
        row.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chat.isSelected) {
                    chat.isSelected = false;
                    row.checkBox.setChecked(false);
                } else {
                    chat.isSelected = true;
                    row.checkBox.setChecked(true);
                }
            }
        });
    }

    /**
     * An empty query restores the full list at once. Otherwise the query is lower-cased and its
     * leading zeros are stripped (for example "0012" becomes "12", while "0" stays "0"), and
     * results replace the list in a callback. The current list stays until that callback runs.
     */
    public void filter(final String text) {
        currentQuery = text;
        // A null query counts as empty here.
        if (TextUtils.isEmpty(text)) {
            visibleIds.clear();
            visibleIds.addAll(allIds);
            notifyDataSetChanged();
        } else {
            ChannelManager.loadChatroomByHash(text.toLowerCase(Locale.getDefault()).replaceFirst("^0+(?!$)", ""), new LoadListener() {
                @Override
                public void onIdsLoaded(final List<Long> ids) {
                    // Ids replace the list on the main thread, and only for the latest query.
                    AppUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.equals(text, currentQuery)) {
                                return;
                            }
                            // Replacing in place also changes the caller's list that was passed to
                            // the constructor.
                            visibleIds.clear();
                            visibleIds.addAll(ids);
                            notifyDataSetChanged();
                        }
                    });

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return visibleIds.size();
    }
}
