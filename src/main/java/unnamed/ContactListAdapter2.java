/*
 * Binds a list of SipAccountInfo records to rows built by ContactViewHolder2 for
 * ContactListFragment. onCreateViewHolder supplies a bare LinearLayout that the holder fills with
 * its own children. onBindViewHolder copies each record's domain, username, startTime and status
 * into text views, loads the avatar, picks icon and badge images, and sets two click listeners
 * that reach MainActivity through the owning fragment. onViewAttachedToWindow subscribes to a
 * per-item topic when a row appears. The fragment can swap the items list for its filtered list at
 * any time.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

final class ContactListAdapter2 extends RecyclerView.Adapter {

    /**
     * The hosting fragment; the holder builds its views from this fragment's context, and the
     * click listeners cast its activity to MainActivity.
     */
    final ContactListFragment owner;
    // Datas
    List<SipAccountInfo> items;

    // Constructor
    public ContactListAdapter2(ContactListFragment owner, List items) {
        this.owner = owner;
        // The list is kept by reference. The fragment later points this field at its filtered or
        // full list and then calls notifyDataSetChanged, so every callback reads whichever list is
        // current.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder casts this view to LinearLayout and adds its own children, so it has to stay
        // a LinearLayout.
        View view = new LinearLayout(viewGroup.getContext());
        return new ContactViewHolder2(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContactViewHolder2 rHolder = (ContactViewHolder2) holder;

        // Textviews
        rHolder.titleView.setText(items.get(position).domain);
        rHolder.subtitleView.setText(items.get(position).username);
        // A status above 1 is appended in parentheses; status 3 shows the formatted time followed
        // by " (3)", while 0 or 1 shows the time alone.
        if(items.get(position).status > 1) {
            rHolder.timeView.setText(AppUtils.formatTime(items.get(position).startTime) + " (" + items.get(position).status + ")");
        } else {
            rHolder.timeView.setText(AppUtils.formatTime(items.get(position).startTime));
        }

        // Avatar
        ImageRequestBuilder imgBuilder = new ImageRequestBuilder().setUri(TextUtils.isEmpty(items.get(position).stunServer) ? null : items.get(position).stunServer);
        ImageBuilder builder = new ImageBuilder().asCircle();
        // The placeholder uses domain and a colour chosen from protocol; an empty stunServer gives
        // the request a null URI rather than an empty string.
        builder.placeholder = AppUtils.createPlaceholder(items.get(position).domain, AppUtils.getColorForId(items.get(position).protocol));
        imgBuilder.setHierarchyBuilder(builder).into(rHolder.avatarView);

        // mediaEncryption 1 picks the tcp or udp icon by transport (0 gives tcp), and both 2 and 3
        // give tls; any other value leaves the icon as it was.
        switch (items.get(position).mediaEncryption){
            case 1:
                rHolder.iconView.setImageResource(items.get(position).transport == 0 ? R.drawable.tcp : R.drawable.udp);
                break;
            case 2:
                rHolder.iconView.setImageResource(R.drawable.tls);
                break;
            case 3:
                rHolder.iconView.setImageResource(R.drawable.tls);
                break;
        }

        // port 0 or 1 picks one of two badge images, and other values leave the badge unchanged.
        // The fragment's Choice handler writes 1 or 0 into this field.
        switch (items.get(position).port){
            case 0:
                rHolder.badgeView.setImageResource(2131231591); break;
            case 1:
                rHolder.badgeView.setImageResource(2131231590); break;
        }

        rHolder.infoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A protocol of 0 or less toasts no_username instead of calling. Otherwise the
                    // call is started with the name from SmsApp.contactsById and
                    // SmsApp.myContact.name. Any exception, such as a protocol with no contacts
                    // entry, is logged and not rethrown.
                    int protocol = items.get(position).protocol;
                    if (protocol > 0)
                        ((MainActivity) owner.getActivity()).startCall(new ChatOpenEvent(
                                SmsApp.contactsById.get(protocol).name,
                                SmsApp.myContact.name,
                                protocol,
                                false));
                    else
                        Toast.makeText(owner.getActivity(), R.string.no_username, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });

        rHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same protocol test as the call listener, but this opens the compose screen
                    // with a MessageState built from endTime and duration.
                    if (items.get(position).protocol > 0)
                        ((MainActivity) owner.getActivity()).openComposeDelayed(
                                new MessageState(items.get(position).endTime, 0, false, items.get(position).duration));
                    else
                        Toast.makeText(owner.getActivity(), R.string.no_username, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ContactViewHolder2 rHolder = (ContactViewHolder2) holder;
        super.onViewAttachedToWindow(rHolder);

        try {
            // getLayoutPosition indexes the list that is current now; an out-of-range index or any
            // other exception is only logged. Protocol 42 subscribes to "p/42/#", and protocol 0
            // or less subscribes to nothing.
            SipAccountInfo item = items.get(rHolder.getLayoutPosition());
            if (item.protocol > 0)
                SubscriptionManager.getInstance().subscribe("p/" + item.protocol + "/#");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
