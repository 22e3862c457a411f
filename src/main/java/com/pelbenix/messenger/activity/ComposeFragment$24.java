/*
 * Click handler that starts a call to the current peer. It passes true, the peer user id, the own
 * contact's name, and the peer's name looked up in SmsApp.contactsById to startCall.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.ChatroomCache;
import unnamed.ErrorLogger;

final class ComposeFragment$24 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$24(final ComposeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        try {
            // If the lookup returns null, reading .name throws. That exception, like any other
            // here, is caught and logged, so the click then has no visible effect.
            this.fragment.startCall(true, ChatroomCache.getPeerUserId(), SmsApp.myContact.name, SmsApp.contactsById.get(ChatroomCache.getPeerUserId()).name);
        }
        catch(Exception exception) {
            ErrorLogger.log(exception);
        }
    }
}
