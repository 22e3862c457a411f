/*
 * Adapter for a group's member list. Each row shows the member's avatar with an initials
 * placeholder, their name, last-seen text and a role badge, plus a remove action when the viewer's
 * management level outranks them. The view holder and click listeners reach back into this
 * adapter's members list and fragment, and they read them when clicked. Rows are inflated from
 * rvi_member_chat and bound by position.
 */
package com.pelbenix.messenger.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import unnamed.AppUtils;
import unnamed.AvatarBuilder;
import unnamed.ChatInfo;
import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;

public final class RVMembersCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows and click handlers index into this list by adapter position, so changes to it have to
     * be matched by adapter notifications.
     */
    public List<ChatInfo> members;
    Fragment fragment;
    /**
     * The viewer's management rank, compared against each member's role; zero or less shows no
     * remove action on any row.
     */
    int manageLevel = 0;
    long groupId;

    public RVMembersCardAdapter(Fragment fragment, List<ChatInfo> members, int manageLevel,
                                long groupId) {
        this.members = members;
        this.manageLevel = manageLevel;
        this.groupId = groupId;
        this.fragment = fragment;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvi_member_chat, parent, false);
        return new RVMembersCardAdapter$memberViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatInfo member = members.get(position);
        RVMembersCardAdapter$memberViewHolder mh = (RVMembersCardAdapter$memberViewHolder) holder;
        // The placeholder shows the title's initial on a colour computed from the member id, so a
        // given member gets the same colour on every bind.
        AvatarBuilder avatarBuilder = AvatarBuilder.builder().build(AppUtils.getInitial(member.title), Color.parseColor(AppUtils.getColorHex(member.id)));
        ImageRequestBuilder request = new ImageRequestBuilder().setUri(member.avatarUri);
        ImageBuilder imageBuilder = new ImageBuilder();
        imageBuilder.placeholder = avatarBuilder;
        request.setHierarchyBuilder(imageBuilder.asCircle()).into(mh.rivAvatar);
        // An empty or null title falls back to the username.
        mh.tvName.setText(TextUtils.isEmpty(member.title) ? member.username : member.title);

        // Only the exact status text "now" shows the localized now string; any other status shows
        // the formatted lastSeenTime instead.
        if ("now".equals(member.statusText))
            mh.tvLastSeen.setText(SmsApp.appContext.getString(R.string.now));
        else {
            mh.tvLastSeen.setText(AppUtils.formatLastSeen(member.lastSeenTime));
        }
        // Role 0 hides the badge, role 1 shows the admin icon and role 2 the owner icon; any other
        // role leaves the badge as it was.
        switch (member.role) {

            case 0:
                mh.iv_manage_member.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mh.iv_manage_member.setVisibility(View.VISIBLE);
                mh.iv_manage_member.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_group_admin));
                break;
            case 2:
                mh.iv_manage_member.setVisibility(View.VISIBLE);
                mh.iv_manage_member.setImageDrawable(
                        AppUtils.getDrawable(R.drawable.ic_group_owner));
                break;

        }
        // only members with a lower role than the current management level can be removed
        if (manageLevel > 0) {
            // Example: with manageLevel 2, members with role 0 or 1 get the remove action and an
            // owner with role 2 does not; with manageLevel 1, only role-0 members do.
            if (member.role < manageLevel) {
                mh.tv_manage_member.setVisibility(View.VISIBLE);
                mh.tv_manage_member.setText(fragment.getResources().getString(R.string.remove_member_title));
                mh.tv_manage_member.setTextColor(SmsApp.getPrimaryColor());
                mh.tv_manage_member.setEnabled(true);
                // A new listener is created on every bind so that it holds this row's member
                // rather than one from an earlier binding.
                mh.tv_manage_member.setOnClickListener(new RVMembersCardAdapter$1(this, member));
            } else {
                // INVISIBLE rather than GONE keeps the view's space, so the row layout stays the
                // same whether or not removal is offered.
                mh.tv_manage_member.setVisibility(View.INVISIBLE);

            }
        } else
            mh.tv_manage_member.setVisibility(View.INVISIBLE);

    }

    @Override
    public final int getItemCount() {
        return members.size();
    }
}
