/*
 * Positive-button action of the kick confirmation. When online, it sends a kick request for the
 * contact in channelId and removes the contact from the shown list. When offline, it only shows a
 * toast.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

final class ChannelInfoFragment$7 implements MaterialDialog.SingleButtonCallback {
    final ChannelInfoFragment fragment;
    final ChatInfo contact;
    final int position;

    @Override
    public final void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        if (AppUtils.isOnline()) {
            ChannelInfoFragment$7$1 callback = new ChannelInfoFragment$7$1(this);
            GroupRequests groupRequests = new GroupRequests();
            try {
                // channelId is sent as a string. The outcome of the request comes back through
                // ChannelInfoFragment$7$1.
                groupRequests.kickUser(callback, String.valueOf(this.fragment.channelId), this.contact.id);
            } catch (Exception ex) {
                LogDispatcher.log("gap1", "error : " + ex.toString());

                ErrorLogger.report(ex);
                AppUtils.showToast(SmsApp.appContext.getString(R.string.title_execute_error));
            }

            // The row is removed even if issuing the request threw, and before the server answers.
            // position is the index captured when the dialog was opened.
            this.fragment.contacts.remove(this.position);
            this.fragment.adapter.notifyDataSetChanged();
            return;
        }

        AppUtils.showToast(SmsApp.appContext.getString(R.string.options_require_client));
    }

    ChannelInfoFragment$7(ChannelInfoFragment channelInfoFragment, ChatInfo chatInfo, int position) {
        fragment = channelInfoFragment;
        contact = chatInfo;
        this.position = position;
    }
}
