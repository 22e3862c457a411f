/*
 * Copies the link shown in the user-role link row to the clipboard and shows a message.
 * onBindViewHolder builds that link as ApiConfig.linkPrefix plus the inviteLink.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class RVGroupDetailsAdapter$19 implements View.OnClickListener {
    final RVGroupDetailsAdapter adapter;
    final RVGroupDetailsAdapter$GroupSettingsUserViewHolder holder;


    RVGroupDetailsAdapter$19(RVGroupDetailsAdapter adapter,
                             RVGroupDetailsAdapter$GroupSettingsUserViewHolder holder) {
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
