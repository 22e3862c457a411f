/*
 * Builds the rows of a profile or chat info screen, where each int in items is both the row's view
 * type and the key to its layout and holder. onCreateViewHolder maps -1, -3, -2, 0, 2 and 3 to
 * their layouts. onBindViewHolder fills each row from the adapter's own fields or from
 * SmsApp.myContact and SmsApp's data manager. The adapter's fields are shared with the listeners
 * it attaches: they read userId, chatRoomId and fragment, and the name dialog writes name back
 * while it is open.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Collections;
import java.util.List;

public class ChatInfoAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Id of the user the screen shows, compared with SmsApp.myContact.userId to tell the user's
     * own card from a contact's.
     */
    int userId;
    /**
     * Zero or below hides the notification row; the first constructor leaves it at 0.
     */
    long chatRoomId;
    /**
     * Null, empty or the literal text "null" hides the username card.
     */
    public String username;
    public List<Integer> items;
    private long contactGroupId;
    /**
     * Written by the name dialog on each edit and restored on cancel; on the user's own card the
     * -2 row reloads it from myContact.name at every bind.
     */
    public String name = "";
    /**
     * Text shown in the -3 row when the card is for a contact.
     */
    public String status = "";
    private String statusText = "";
    /**
     * Stays null after the first constructor, while the navigation listeners read it to find their
     * host.
     */
    Fragment fragment;
    // The report row of the settings card reads the context and, under this name, the id of the user it reports.
    Context adapter;
    /**
     * Holds userId as text; both constructors set it.
     */
    String isRegisteredContact;

    @Override
    public int getItemViewType(int i) {
        return items.get(i);
    }

    /**
     * Sets only items, userId and context, so fragment stays null, chatRoomId 0 and username null.
     */
    public ChatInfoAdapter(Context context, List<Integer> items, int userId) {
        this.items = items;
        this.userId = userId;
        this.context = context;
        this.adapter = context;
        this.isRegisteredContact = String.valueOf(userId);
    }
    public ChatInfoAdapter(Context context,Fragment fragment, List<Integer> items, long contactGroupId, long chatRoomId, int userId, String username, String name, String status) {
        this.items = items;
        this.context = context;
        this.contactGroupId = contactGroupId;
        this.chatRoomId = chatRoomId;
        this.userId = userId;
        this.username = username;
        this.name = name;
        this.fragment=fragment;
        this.status = status;
        this.adapter = context;
        this.isRegisteredContact = String.valueOf(userId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        if (viewType == -1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_layout,
                    parent, false);
            holder = new LayoutItemHolder(this, view, (byte) 0);
        }else  if (viewType == -3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_text,
                    parent, false);
            holder =new TextItemHolder(this, view, (byte) 0);
        } else if (viewType == -2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_edittext,
                    parent, false);
            holder = new CardItemHolder(this, view, (byte) 0);
        } else if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_double_text,
                    parent, false);
            holder = new DoubleTextHolder(this, view, (byte) 0);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings,
                    parent, false);
            holder =new SettingsHolder2(this, view);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_list,
                    parent, false);
            holder =new ListItemHolder(this, view, (byte) 0);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaseViewHolder baseHolder = (BaseViewHolder) holder;
        if (baseHolder.getItemViewType() == -1) {
            final LayoutItemHolder cardViewHolder = (LayoutItemHolder) holder;

            // An empty own username shows a blank subtitle instead of a lone "@".
            if (SmsApp.myContact.username == null || TextUtils.isEmpty(SmsApp.myContact.username))
                cardViewHolder.subtitle.setText("");
            else
                cardViewHolder.subtitle.setText("@" + SmsApp.myContact.username);

            // The subtitle always shows the user's own username, whoever the card is for, and its
            // icon opens the username dialog.
            cardViewHolder.avatar.setOnClickListener(new UsernameEditClickListener(this));
        } else if (baseHolder.getItemViewType() == -2) {
            final CardItemHolder cardViewHolder = (CardItemHolder) holder;
            // On the own card the edit icon shows and name is reloaded from myContact.name, with
            // null becoming ""; on a contact's card the value already in name is shown.
            if (SmsApp.myContact.userId == userId) {
                cardViewHolder.avatar.setVisibility(View.VISIBLE);
                name = SmsApp.myContact.name;
                if(name==null)
                    name="";
            } else {
                // On a contact's card this row holds the bio it was given as the name.
                cardViewHolder.title.setText(R.string.bio);
                cardViewHolder.avatar.setVisibility(View.INVISIBLE);
            }

            cardViewHolder.message.setText(name);

            cardViewHolder.avatar.setOnClickListener(new NameEditClickListener(this));

        } else if (baseHolder.getItemViewType() == 0) {
            final DoubleTextHolder doubleTextViewHolder = (DoubleTextHolder) holder;
            doubleTextViewHolder.subtitle.setText(SmsApp.myContact.displayName);
            doubleTextViewHolder.subtitle.setTypeface(SmsApp.secondaryTypeface);
        } else if (baseHolder.getItemViewType() == 2) {
            final SettingsHolder2 settingsHolder = (SettingsHolder2) holder;
            // A username that is null, empty or "null" hides the whole card and attaches no copy
            // listener.
            if (TextUtils.isEmpty(username) || username.equals("null")) {
                settingsHolder.cardView.setVisibility(View.GONE);
            } else {
                settingsHolder.cardView.setVisibility(View.VISIBLE);
                settingsHolder.labelPrimary.setText("@" + username);
                settingsHolder.cardView.setOnClickListener(new CopyUsernameClickListener(this, settingsHolder));
            }
            if (chatRoomId <= 0)
                settingsHolder.rowPrimary.setVisibility(View.GONE);
            else {
                // The switch state is set before NotifySwitchListener is attached, so on a newly
                // created holder the initial value does not trigger a mute update.
                settingsHolder.switchPrimary.setChecked(SmsApp.dataManager.isNotificationEnabled(chatRoomId));
                settingsHolder.switchPrimary.setOnCheckedChangeListener(new NotifySwitchListener(this));
            }
            // Checked when userId is in SmsApp.activeIds, the set that PinSwitchListener reloads
            // after each change.
            settingsHolder.switchSecondary.setChecked(SmsApp.activeIds.contains(userId));
            settingsHolder.switchSecondary.setOnCheckedChangeListener(new PinSwitchListener(this));

            settingsHolder.rowSecondary.setOnClickListener(new GalleryOpenClickListener(this));
            settingsHolder.rowTertiary.setVisibility(View.GONE);
            // Uses the same over-10 limit as CallHistoryClickListener, so for userId 10 the row
            // and its divider are hidden.
            if (SmsApp.isLegacyDevice || userId <= 10) {
                settingsHolder.rowQuaternary.setVisibility(View.GONE);
                settingsHolder.divider.setVisibility(View.GONE);
            } else {
                settingsHolder.rowQuaternary.setVisibility(View.VISIBLE);
                settingsHolder.divider.setVisibility(View.VISIBLE);
                settingsHolder.rowQuaternary.setOnClickListener(new CallHistoryClickListener(this));
            }
            settingsHolder.rowFifth.setVisibility(View.GONE);
        } else if (baseHolder.getItemViewType() == 3) {
            final ListItemHolder listViewHolder = (ListItemHolder) holder;
            // An empty group falls back to the single contact loaded by userId, and a userId of
            // zero or below leaves the list empty; otherwise pinned contacts are sorted first by
            // reversing BooleanFieldComparator.
            List<ChatInfo> contactList = AppUtils.getContactsInGroup(contactGroupId);
            if (contactList.isEmpty()) {
                if (userId > 0) {
                    contactList.add(SmsApp.dataManager.loadContact(userId));
                }
            } else {
                Collections.sort(contactList,
                        Collections.reverseOrder(new BooleanFieldComparator(this)));
            }

            ContactActionsAdapter contactListAdapter = new ContactActionsAdapter(context, contactList);

            listViewHolder.list.setAdapter(contactListAdapter);
            AppUtils.configureRecycler(listViewHolder.list);
        }else if (baseHolder.getItemViewType() == -3) {
            final TextItemHolder cardViewHolder = (TextItemHolder) holder;
            // Shows the own description on the user's own card, or the status passed in for a
            // contact under the name title.
            if (SmsApp.myContact.userId == userId) {
                cardViewHolder.avatar.setVisibility(View.VISIBLE);
                statusText = SmsApp.myContact.description;
                if(statusText==null)
                    statusText="";
            } else {
                statusText=status;
                cardViewHolder.title.setText(R.string.name);
                cardViewHolder.avatar.setVisibility(View.INVISIBLE);
            }

            cardViewHolder.message.setText(statusText);

            // The edit listener is attached on every card, but the icon is visible only on the
            // user's own.
            cardViewHolder.avatar.setOnClickListener(new BioEditClickListener(this));

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
