/*
 * Binds cursor rows to contact list items and tells two row layouts apart by the cursor's column
 * count. A phone-book row gets a registered badge or an invite button. A user row gets a last-seen
 * time, and its user topic is subscribed while the row is attached. Inside the contacts screen a
 * tap opens the contact. Elsewhere the forward screen's selection decides the row's highlight and
 * its tap action. Binding stores the int from column 2 as the view tag, and the attach and detach
 * handlers read that tag back.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.activity.ContactsFragment;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

/**
 * Cursor-backed contact list; the column count tells a phone-book row (3 columns) from a
 * registered-user row (7 columns).
 */
public class ContactCursorAdapter extends RecyclerCursorAdapter implements
        View.OnClickListener {
    /**
     * Fixed at construction; when false, attaching and detaching rows never touch subscriptions.
     */
    boolean subscribeTopics;
    public boolean topicRow;
    /**
     * Taken from the fragment's activity, so the constructor needs that activity to be a
     * MainActivity.
     */
    MainActivity activity;
    Fragment fragment;
    /**
     * Must be non-null when fragment is not a ContactsFragment, since binding reads its selection
     * sets then.
     */
    ForwardFragment forwardFragment;
    private ItemClickListener listener;

    /**
     * Call when bind view from Cursor
     */
    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        final ContactCursorViewHolder holder = (ContactCursorViewHolder) viewHolder;

        try {
            // Column 2 is the phone in phone-book rows but the user id in user rows; the attach
            // handlers read this tag as a user id.
            holder.itemView.setTag(cursor.getInt(2));
            final ChatInfo contact = new ChatInfo();

            if (cursor.getColumnCount() == 3) {

                // Sets a flag shared by the whole adapter, so it reflects the type of the last row
                // bound.
                holder.adapter.topicRow = false;
                holder.time.setVisibility(View.GONE);

                // Phone-book columns: 0 contact id, 1 display name, 2 phone, normalized before it
                // is stored and looked up.
                contact.contactId = cursor.getLong(0);
                contact.displayName = cursor.getString(1);
                contact.phone = AppUtils.normalizePhone(cursor.getString(2));

                // A phone number with a known user id shows the registered badge; otherwise an
                // invite button is offered only when voice calls are enabled.
                if (SmsApp.userIdByPhone.containsKey(contact.phone)) {
                    holder.registeredBadge.setVisibility(View.VISIBLE);
                    holder.inviteButton.setVisibility(View.GONE);
                } else {
                    holder.registeredBadge.setVisibility(View.GONE);
                    holder.inviteButton.setVisibility(View.VISIBLE);
                    if (!AppConfig.getInstance().getVoiceCalls()) {
                        holder.inviteButton.setVisibility(View.GONE);
                    }
                }

                // The listener is set even when the button is hidden, so showing it later needs no
                // rebind.
                holder.inviteButton.setOnClickListener(new SmsInviteClickListener(holder,contact));
            } else {

                holder.adapter.topicRow = true;
                holder.time.setVisibility(View.VISIBLE);
                holder.registeredBadge.setVisibility(View.GONE);
                holder.inviteButton.setVisibility(View.GONE);

                // User-row columns: 1 phone, 2 user id (stored as both userId and id), 3 name, 4
                // avatar URL, 5 last-seen time, 6 status.
                contact.phone = cursor.getString(1);
                contact.userId = cursor.getInt(2);
                contact.id = cursor.getInt(2);
                contact.displayName = cursor.getString(3);
                contact.avatarUrl = cursor.getString(4);
                contact.lastSeen = cursor.getLong(5);
                contact.lastSeenStatus = cursor.getString(6);
                // Status "now" shows the localized text; any other status shows the formatted
                // last-seen time.
                if("now".equals(contact.lastSeenStatus))
                    holder.time.setText(SmsApp.appContext.getString(R.string.txtNow));
                else
                    holder.time.setText(AppUtils.formatTime(contact.lastSeen));
            }


            // The avatar gets its click and long-click listeners in both row types.
            holder.avatar.setOnClickListener(new ForwardClickListener (holder));

            holder.avatar.setOnLongClickListener(
                new ContactLongClickListener(holder,contact)
            );


            AvatarBuilder avdrawable = null;

            // Phone-book rows leave userId at 0 and use the theme color instead of a per-user
            // color.
            if (contact.userId > 0) {
                avdrawable = AvatarBuilder.builder()
                        .build(
                                AppUtils.getInitials(contact.displayName),
                                Color.parseColor(
                                        AppUtils.getAvatarColor(contact.userId)
                                )
                        );
            } else {
                avdrawable = AvatarBuilder.builder()
                        .build(
                                AppUtils.getInitials(contact.displayName),
                                AppUtils.getThemeColors((Context) holder.adapter.activity)[0]
                        );
            }
            // The initials drawable is the placeholder while the image loads, and it stays when
            // avatarUrl is null, as in phone-book rows.
            ImageLoadRequest builder = new ImageLoadRequest().setUri((contact.avatarUrl));
            ImageBuilder builder1 = new ImageBuilder();
            builder1.placeholder = avdrawable;
            builder.setHierarchyBuilder(builder1.asCircle()).into(holder.avatar);

            holder.name.setText(contact.displayName);

            if (holder.adapter.fragment instanceof ContactsFragment) {
                holder.row.setOnClickListener(new OpenContactDetailListener(holder,contact));
            } else {

                // Outside the contacts screen, the forward fragment is required; a row is
                // highlighted at alpha 50 of the theme color when its chat or user is already
                // selected.
                long id = ChatroomCache.getChatroomByUserId(contact.userId).groupId;
                // A row is selected when its chat room's group id or its user id is already
                // chosen.
                if (holder.adapter.forwardFragment.selectedMessageIds.contains(id) ||
                        holder.adapter.forwardFragment.selectedLocalIds.contains(contact.userId)) {

                    int backgroundColor = AppUtils.getThemeColors((Context) holder.adapter.activity)[0];
                    // Alpha 50 of 255 gives the theme color at about 20% opacity.
                    backgroundColor = Color.argb(50, Color.red(backgroundColor),
                            Color.green(backgroundColor), Color.blue(backgroundColor));

                    holder.row.setBackgroundColor(backgroundColor);

                } else {
                    // The background is set in both branches, so a recycled row never keeps
                    // another row's highlight.
                    holder.row.setBackgroundColor(AppUtils.getColor(R.color.blue_grey_300));
                }

                // The click listener receives the group id found above along with the contact.
                holder.row.setOnClickListener(new RemoveContactClickListener(holder,contact, id));
            }

        } catch (Exception e) {
            // Any failure while binding is only logged, so the row may be left partly bound.
            AppUtils.logException();
        }
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ContactCursorViewHolder contactViewHolder = (ContactCursorViewHolder) holder;
        super.onViewAttachedToWindow(contactViewHolder);

        // Subscribes to a user's topic only while the row is on screen; the detach handler mirrors
        // this so every subscribe is paired with an unsubscribe.
        if (topicRow && subscribeTopics && (int) contactViewHolder.itemView.getTag() > 0) {
            SubscriptionManager.getInstance().subscribe("p/" + (int) contactViewHolder.itemView.getTag() + "/#");
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ContactCursorViewHolder contactViewHolder = (ContactCursorViewHolder) holder;
        super.onViewDetachedFromWindow(contactViewHolder);

        // Same check and topic as on attach, so each subscribe has a matching unsubscribe.
        if (topicRow && subscribeTopics && (int) contactViewHolder.itemView.getTag() > 0) {
            SubscriptionManager.getInstance().unsubscribe("p/" + (int) contactViewHolder.itemView.getTag() + "/#");
        }
    }

    public ContactCursorAdapter(Fragment fragment, ForwardFragment forwardFragment, boolean subscribeTopics) {
        super();
        this.subscribeTopics = subscribeTopics;
        this.activity = (MainActivity) fragment.getActivity();
        this.fragment = fragment;

        // Records the time only when at least 60 seconds have passed since the last stored time.
        if ((AppPrefs.getInstance().getLong("TAG_LAST_SUB", 0) + 60000L)
                < System.currentTimeMillis()) {
            AppPrefs.getInstance().put("TAG_LAST_SUB", System.currentTimeMillis());
        }

        this.forwardFragment = forwardFragment;
    }

    /**
     * Ignored when no listener is set or the view has no position.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildLayoutPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                getCursor(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without attaching to parent, as RecyclerView attaches item views itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list_item_2, parent, false);

        // Attach a click listener to the entire row view
        itemLayoutView.setOnClickListener(this);
        // Return a new holder instance
        return new ContactCursorViewHolder(this, itemLayoutView);
    }
}
