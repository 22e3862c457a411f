/*
 * Opens the delete dialog for the selected messages. The "delete for all" row (lytag) is shown
 * only when the chat is not a channel and every selected message has flags 2 and a positive state.
 * The peer must also not be the user's own contact. The row's click handler and the agree button
 * both get the same CheckBox, through ComposeFragment$108 and $109.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.CheckBox;

import unnamed.AppUtils;
import unnamed.ChatroomCache;
import unnamed.ErrorLogger;
import unnamed.Message2;

final class ComposeFragment$58
        implements View.OnClickListener {
    final ComposeFragment composeFragment;

    ComposeFragment$58(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void onClick(View paramView) {
        ComposeFragment composeFragment = this.composeFragment;
        try {
            paramView = composeFragment.hostActivity.getLayoutInflater()
                    .inflate(R.layout.delete_message_dialog, null, false);
            TextView titleText = (TextView) paramView.findViewById(R.id.content);
            titleText.setTypeface(SmsApp.secondaryTypeface);
            View lytag = paramView.findViewById(R.id.lytag);
            CheckBox checkBox = (CheckBox) paramView.findViewById(R.id.checkbox);
            TextView chkTxt = (TextView) paramView.findViewById(R.id.chkTxt);
            chkTxt.setTypeface(SmsApp.secondaryTypeface);
            boolean canDeleteForAll = false;
            // Channels never offer "delete for all". In other chats the flag starts true, so an
            // empty selection also qualifies.
            if (!ChatroomCache.getInstance().isChannel) {
                canDeleteForAll = true;
                for (int i = 0; i < composeFragment.selectedMessages.size(); i++) {
                    Message2 message = composeFragment.selectedMessages.get(i);
                    // The first failing message stops the scan. With three selected and the second
                    // having flags 1, the loop breaks at index 1 with false.
                    if (message.flags != 2) {
                        canDeleteForAll = false;
                        break;
                    } else if (message.getState() <= 0) {
                        canDeleteForAll = false;
                        break;
                    }
                }
            }

            if (canDeleteForAll && ChatroomCache.getPeerId() != SmsApp.myContact.id) {
                lytag.setVisibility(View.VISIBLE);
            }

            lytag.setOnClickListener(new ComposeFragment$108(composeFragment, checkBox));
            AppUtils.createDialogBuilder((Context) composeFragment.hostActivity)

                    .title(R.string.delete).customView(paramView, false)
                    .positiveText(R.string.agree)
                    .negativeText(R.string.ignore)
                    .onPositive(new ComposeFragment$109(composeFragment, checkBox)).show();
        } catch (Exception e) {
            ErrorLogger.log(e);
            AppUtils.reportException(e);
        }

    }
}
