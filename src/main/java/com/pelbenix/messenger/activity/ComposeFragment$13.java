/*
 * Starts a call to the current chatroom's user, with false as the first argument. It passes the
 * user id, the own contact's display name and that user's display name looked up by id.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.ChatroomCache;
import unnamed.ErrorLogger;

final class ComposeFragment$13 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$13(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onClick(View view) {
        // An exception raised while reading the names or starting the call is caught and logged,
        // so the click never throws.
        try {
            this.fragment.startCall(false, ChatroomCache.getCurrentUserId(), SmsApp.myContact.displayName, SmsApp.contactsById.get(Integer.valueOf(ChatroomCache.getCurrentUserId())).displayName);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
