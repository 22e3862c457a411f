/*
 * Row holder for the quick conversation list: it binds avatar, badge and name views, sets their
 * typefaces once, and installs the click handler.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

public class QuickConversationAdapter$ViewHolder extends RecyclerView.ViewHolder {
    @Nullable
    @BindView(2131297407)
    SimpleDraweeView ivAvatar;
    @Nullable
    @BindView(2131297411)
    TextView tvBadge;
    @Nullable
    @BindView(2131297414)
    TextView tvName;
    /**
     * Set on each bind from the chatroom's groupId; the click handler compares it with the open
     * chatroom.
     */
    long conversationId;
    final QuickConversationAdapter adapter;

    public QuickConversationAdapter$ViewHolder(QuickConversationAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        ButterKnife.bind(this, view);
        // Although the fields are @Nullable, the layout must contain tvName and tvBadge for these
        // calls.
        this.tvName.setTypeface(SmsApp.mediumTypeface);
        this.tvBadge.setTypeface(SmsApp.primaryBoldTypeface);
        view.setOnClickListener(new QuickConversationAdapter$ViewHolder$1(this, adapter));
    }
}
