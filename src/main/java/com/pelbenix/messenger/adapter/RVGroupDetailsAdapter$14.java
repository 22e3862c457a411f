/*
 * Copies the owner's link-id text to the clipboard when its row is tapped and shows a message.
 * onBindViewHolder fills that text as "@" followed by the inviteLink.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class RVGroupDetailsAdapter$14 implements View.OnClickListener {

    final RVGroupDetailsAdapter adapter;
    final RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder holder;


    RVGroupDetailsAdapter$14(RVGroupDetailsAdapter adapter,
                             RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder holder) {

        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // With privacy 1 and no inviteLink, the bind sets this text to "", so this check prevents
        // an empty copy.
        if (TextUtils.isEmpty(holder.tvLinkId.getText())) {
            return;
        }
        RVGroupDetailsAdapter.copyToClipboard(holder.tvLinkId.getText().toString(),
                SmsApp.appContext.getString(2131690323));
    }

}
