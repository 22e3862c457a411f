/*
 * Copies the description text to the clipboard when the description card is tapped and shows a
 * confirmation message. It does nothing when the text is empty.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class RVGroupDetailsAdapter$17 implements View.OnClickListener {

    final RVGroupDetailsAdapter adapter;
    final RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder holder;


    RVGroupDetailsAdapter$17(RVGroupDetailsAdapter adapter,
                             RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The card listener is bound for every role; only the edit icon depends on the role.
        if (TextUtils.isEmpty(holder.tv_comment.getText())) {
            return;
        }
        RVGroupDetailsAdapter.copyToClipboard(holder.tv_comment.getText().toString(),

                SmsApp.appContext.getString(2131690967));
    }
}
