/*
 * Copies the owner's group-link text to the clipboard when its row is tapped and shows a
 * confirmation message. It does nothing when the row is empty.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class RVGroupDetailsAdapter$11 implements View.OnClickListener {

    final RVGroupDetailsAdapter adapter;
    final RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder holder;


    RVGroupDetailsAdapter$11(RVGroupDetailsAdapter adapter,
                             RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // isEmpty is true for both null and zero-length text, so an unset link copies nothing and
        // shows no message.
        if (TextUtils.isEmpty(holder.tvLink.getText())) {
            return;
        }
        RVGroupDetailsAdapter.copyToClipboard(holder.tvLink.getText().toString(),
                SmsApp.appContext.getString(2131690429));
    }
}
