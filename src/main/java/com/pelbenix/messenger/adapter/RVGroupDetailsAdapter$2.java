/*
 * Copies the link shown in the admin-role link row to the clipboard and shows a message.
 * onBindViewHolder builds that link as ApiConfig.linkPrefix plus the inviteLink.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class RVGroupDetailsAdapter$2 implements View.OnClickListener {

    final RVGroupDetailsAdapter adapter;
    final RVGroupDetailsAdapter$GroupSettingsAdminViewHolder holder;


    RVGroupDetailsAdapter$2(RVGroupDetailsAdapter adapter,
                            RVGroupDetailsAdapter$GroupSettingsAdminViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Skips copying when the text is null or empty.
        if (TextUtils.isEmpty(holder.tvLink.getText())) {
            return;
        }
        RVGroupDetailsAdapter.copyToClipboard(holder.tvLink.getText().toString(),
                SmsApp.appContext.getString(2131690429));
    }
}
