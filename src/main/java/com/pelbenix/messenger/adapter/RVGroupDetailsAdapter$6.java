/*
 * Reacts to the owner's ads switch. It sends the new flag with CommandSender.sendGroupAds for the
 * cached chatroom, then passes the same flag to ChatroomCache.setArchived.
 */
package com.pelbenix.messenger.adapter;

import com.rey.material.widget.Switch;

import unnamed.ChatroomCache;
import unnamed.CommandSender;
import unnamed.ErrorLogger;

final class RVGroupDetailsAdapter$6 implements Switch.OnCheckedChangeListener {

    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$6(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(Switch view, boolean checked) {
        try {
            CommandSender.getInstance().sendGroupAds(ChatroomCache.getChatroom(adapter.groupId), checked);
            // Runs only after the send returns, so an exception from sending skips this step and
            // is only logged.
            ChatroomCache.setArchived(adapter.groupId, checked);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
