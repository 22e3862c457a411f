/*
 * View holder for one member row. ButterKnife fills the annotated view fields from the inflated
 * layout, and then the constructor sets fonts and attaches a row click listener that opens the
 * member's contact. It keeps the adapter so that listener can reach the member list and the
 * fragment.
 */
package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

@SuppressWarnings("WeakerAccess")
class RVMembersCardAdapter$memberViewHolder extends RecyclerView.ViewHolder {

    final RVMembersCardAdapter adapter;

    public RVMembersCardAdapter$memberViewHolder(RVMembersCardAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Binding has to run before the typeface calls, because the view fields stay null until it
        // is done.
        ButterKnife.bind(this, view);
        tvName.setTypeface(SmsApp.primaryTypeface);
        tvLastSeen.setTypeface(SmsApp.secondaryTypeface);
        tv_manage_member.setTypeface(SmsApp.primaryTypeface);
        // One listener is made per holder rather than per bind; it looks up the member when
        // clicked, so it still works after the holder is rebound.
        rel_item.setOnClickListener(new RVMembersCardAdapter$memberViewHolder$1(this, adapter));
    }

    @BindView(R.id.iv_manage_member)
    ImageView iv_manage_member;
    @BindView(R.id.rivAvatar)
    SimpleDraweeView rivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvLastSeen)
    TextView tvLastSeen;
    @BindView(R.id.tv_manage_member)
    TextView tv_manage_member;
    @BindView(R.id.rel_item)
    RelativeLayout rel_item;

}
