/*
 * Reacts to the owner-role mute switch. On each toggle it updates the parent fragment's mute
 * indicator, passes the flag to ChatroomCache.setMuted, and sends it with CommandSender.sendMute.
 */
package com.pelbenix.messenger.adapter;

import com.rey.material.widget.Switch;

import org.json.JSONException;

import unnamed.ChatroomCache;
import unnamed.CommandSender;
import unnamed.ErrorLogger;

final class RVGroupDetailsAdapter$5 implements Switch.OnCheckedChangeListener {

    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$5(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(Switch view, boolean checked) {
        RVGroupDetailsAdapter.setMuteIndicatorVisible(adapter, checked);
        ChatroomCache.setMuted(adapter.groupId, checked);
        try {
            // The chatroom is looked up after setMuted has run. A JSONException is only logged,
            // and the local changes above stay in place.
            CommandSender.getInstance().sendMute(ChatroomCache.getChatroom(adapter.groupId), checked);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

}
