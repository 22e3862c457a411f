/*
 * Binds a list of SipAccountInfo records to rows whose views ResultViewHolder builds in code. Each
 * bind copies fields into the holder's views: domain as name, username as subtitle, formatted
 * startTime as title, stunServer as the avatar image URI, and protocol as the avatar colour key.
 * Integer codes choose the icons. A row's protocol, when positive, is used as a contact id to
 * start a call on click and to subscribe to a "p/<protocol>/#" topic when the row is attached to
 * the window.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

final class ResultListAdapter extends RecyclerView.Adapter {
    /**
     * Gives holders their context and resources, and the click handler its activity.
     */
    final UserProfileFragment fragment;
    /**
     * Keeps the fragment's list by reference, with no copy.
     */
    List<SipAccountInfo> items;

    public ResultListAdapter(UserProfileFragment callsFragment, List<SipAccountInfo> items) {
        this.fragment = callsFragment;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A bare LinearLayout that the holder fills with its views; viewType is ignored because
        // every row has the same shape.
        LinearLayout view = new LinearLayout(parent.getContext());
        return new ResultViewHolder(ResultListAdapter.this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
        resultViewHolder.nameView.setText(this.items.get(position).domain);
        resultViewHolder.subtitleView.setText(this.items.get(position).username);
        resultViewHolder.titleView.setText(AppUtils.formatTime(this.items.get(position).startTime));
        // A null or empty stunServer gives a null URI, so only the placeholder below is shown.
        ImageRequestBuilder builder = new ImageRequestBuilder().setUri(TextUtils.isEmpty(items.get(position).stunServer) ? null : items.get(position).stunServer);
        ImageBuilder hierarchyBuilder = new ImageBuilder().asCircle();
        // The placeholder is drawn from the domain, with its colour chosen from the protocol
        // value.
        hierarchyBuilder.placeholder = AppUtils.createAvatarPlaceholder(items.get(position).domain, AppUtils.getAvatarColor(items.get(position).protocol));
        builder.setHierarchyBuilder(hierarchyBuilder).into(resultViewHolder.avatarView);
        // mediaEncryption 1 gives the audio call icon when transport is 0 and udp_small otherwise;
        // 2 and 3 both give security_small.
        switch (items.get(position).mediaEncryption) {
            case 1:
                if (items.get(position).transport == 0)
                    resultViewHolder.iconView.setImageResource(R.drawable.ic_chat_audiocall_black_32dp);
                else
                    resultViewHolder.iconView.setImageResource(R.drawable.udp_small);
                break;
            case 2:
                resultViewHolder.iconView.setImageResource(R.drawable.security_small);
                break;
            case 3:
                resultViewHolder.iconView.setImageResource(R.drawable.security_small);
                break;
        }
        // port 0 gives the online status mask on the avatar and 1 gives the offline mask.
        switch (items.get(position).port) {
            case 0:
                resultViewHolder.badgeView.setImageResource(R.drawable.status_online_mask);
                break;
            case 1:
                resultViewHolder.badgeView.setImageResource(R.drawable.status_offline_mask);
                break;
        }
        resultViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View p1) {
                try {
                    // position is the final value captured at bind time. A positive protocol is
                    // looked up in SmsApp.contactsById to start a call to that contact; 0 or below
                    // shows the unregistered toast. Any exception, including a failed lookup, is
                    // logged instead of crashing.
                    int protocol = items.get(position).protocol;
                    if (protocol > 0)
                        ((MainActivity) fragment.getActivity()).startCall(new ChatOpenEvent(SmsApp.contactsById.get(protocol).name,
                                SmsApp.myContact.name, protocol, false));
                    else
                        Toast.makeText(fragment.getActivity(), R.string.contact_unregistered, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        ResultViewHolder viewholder = (ResultViewHolder) holder;
        super.onViewAttachedToWindow(viewholder);
        try {
            // Runs each time a row comes back on screen, so the same topic may be subscribed to
            // repeatedly. For example, protocol 42 subscribes to "p/42/#", and rows with protocol
            // 0 or below subscribe to nothing.
            SipAccountInfo info = items.get(viewholder.getLayoutPosition());
            if (info.protocol > 0)
                SubscriptionManager.getInstance().subscribe("p/" + info.protocol + "/#");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
