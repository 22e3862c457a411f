/*
 * RecyclerView adapter that shows one row per conversation id, looking each id up in ChatroomCache
 * at bind time. Binding sets the name, a pinned icon chosen by connection status, a circular
 * avatar with initials in a per-chat color, and an unread badge. The id list and the activity are
 * shared with the click handler, which reads ids by position and navigates through the activity.
 */
package com.pelbenix.messenger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import unnamed.AppUtils;
import unnamed.AvatarBuilder;
import unnamed.ChatGroup;
import unnamed.ChatroomCache;
import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;

public final class QuickConversationAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is stored by reference; positions index into it and getItemCount reads its
     * size.
     */
    public List<Long> conversationIds = null;
    Activity activity;

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        QuickConversationAdapter$ViewHolder holder1 = (QuickConversationAdapter$ViewHolder) holder;
        // Each id must resolve in ChatroomCache, because the result is used without a null check.
        ChatGroup chatGroup = ChatroomCache.getChatroom(conversationIds.get(position));
        holder1.conversationId = chatGroup.groupId;

        // Private chats take their color from groupId and others from chatId; the string must be
        // one Color.parseColor accepts.
        String color = chatGroup.isPrivate ? AppUtils.getGroupColor(chatGroup.groupId) : AppUtils.getChatColor(chatGroup.chatId);

        holder1.tvName.setText(chatGroup.title);
        Drawable drawable;
        if (chatGroup.isPinned) {
            // When connected the pinned icon sits before the name, otherwise after it, with a
            // different drawable.
            if (SmsApp.isConnected) {
                drawable = ContextCompat.getDrawable(activity, 2131231345);
                // Bounds are in pixels: 15x15 at density 1 or lower and 32x32 above;
                // setCompoundDrawables uses these bounds as given.
                if (AppUtils.density <= 1)
                    drawable.setBounds(0, 0, 15, 15);
                else
                    drawable.setBounds(0, 0, 32, 32);
                holder1.tvName.setCompoundDrawables(drawable, null, null, null);
            } else {
                drawable = ContextCompat.getDrawable(activity, 2131231347);
                if (AppUtils.density <= 1)
                    drawable.setBounds(0, 0, 15, 15);
                else
                    drawable.setBounds(0, 0, 32, 32);
                holder1.tvName.setCompoundDrawables(null, null, drawable, null);
            }
        } else
            holder1.tvName.setCompoundDrawables(null, null, null, null);

        // The initials come from the title looked up again by position, and the avatar is handed
        // to the image builder for the request at chatGroup.getPath().
        AvatarBuilder avatarBuilder = AvatarBuilder.getInstance().newBuilder()
                .setTypeface(SmsApp.mediumTypeface)
                .setCircular()
                .buildAvatar(AppUtils.getInitials(ChatroomCache.getChatroom(conversationIds.get(position)).title), Color.parseColor(color));
        ImageRequestBuilder requestBuilder = new ImageRequestBuilder()
                .setUri(chatGroup.getPath());
        ImageBuilder imageBuilder = new ImageBuilder();
        imageBuilder.avatarBuilder = avatarBuilder;
        requestBuilder
                .setHierarchyBuilder(imageBuilder.asCircle())
                .into(holder1.ivAvatar);

        // The badge is hidden at zero or below, so recycled rows do not keep an older count.
        if (chatGroup.badgeCount > 0) {
            holder1.tvBadge.setVisibility(View.VISIBLE);
            holder1.tvBadge.setText(String.valueOf(AppUtils.formatBadgeCount(chatGroup.badgeCount)));
            // Muted chats get their own badge background; the count is formatted the same way in
            // both cases.
            if (chatGroup.isMuted)
                holder1.tvBadge.setBackground(AppUtils.getDrawable(2131231676));
            else
                AppUtils.setTextViewBackground(holder1.tvBadge, AppUtils.getDrawable(2131230834));
        } else
            holder1.tvBadge.setVisibility(View.GONE);
    }

    public QuickConversationAdapter(Activity activity, List<Long> conversationIds) {
        this.conversationIds = conversationIds;
        this.activity = activity;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // This only delegates; unlike the music adapter, the RecyclerView is not stored.
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final int getItemCount() {
        return conversationIds.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131427633, parent, false);
        return new QuickConversationAdapter$ViewHolder(this, view);
    }
}
