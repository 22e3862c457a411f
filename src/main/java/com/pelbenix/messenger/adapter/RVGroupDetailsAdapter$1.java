/*
 * Reacts to the user-role mute switch. On each toggle it shows or hides the parent fragment's mute
 * indicator, passes the new flag to ChatroomCache.setMuted for this groupId, and then sends it
 * with CommandSender.sendMute.
 */
package com.pelbenix.messenger.adapter;

import com.rey.material.widget.Switch;

import org.json.JSONException;

import unnamed.ChatroomCache;
import unnamed.CommandSender;
import unnamed.ErrorLogger;

final class RVGroupDetailsAdapter$1 implements Switch.OnCheckedChangeListener {

    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$1(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(Switch view, boolean checked) {
        RVGroupDetailsAdapter.setMuteIndicatorVisible(adapter, checked);
        ChatroomCache.setMuted(adapter.groupId, checked);
        try {
            // The chatroom is looked up after setMuted has run. A JSONException from the send is
            // only logged, and the indicator and cache changes above stay in place.
            CommandSender.getInstance().sendMute(ChatroomCache.getChatroom(adapter.groupId), checked);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

}
