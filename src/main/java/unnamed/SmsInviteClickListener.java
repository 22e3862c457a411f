/*
 * Opens an SMS composer addressed to the contact's phone, with an invite text built from string
 * resources and a download address.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class SmsInviteClickListener implements View.OnClickListener {
    final ContactCursorViewHolder holder;
    final ChatInfo contact;

    SmsInviteClickListener(ContactCursorViewHolder contactViewHolder, ChatInfo contact) {
        this.holder = contactViewHolder;
        this.contact = contact;
    }


    @Override
    public final void onClick(View view) {
        try {
            // The sms: URI fixes the recipient, and the body goes in the sms_body extra.
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.fromParts("sms", contact.phone, null));

            // The app name fills both placeholders of invite_message and the one placeholder of
            // invite_click_link.
            String message1 = holder.adapter.activity.getString(
                    R.string.invite_message,
                    holder.adapter.activity.getString(R.string.app_name),
                    holder.adapter.activity.getString(R.string.app_name));
            String message2 = holder.adapter.activity.getString(
                    R.string.invite_click_link,
                    holder.adapter.activity.getString(R.string.app_name));

            // A build flag on SmsApp picks either a literal address or ApiConfig.appDownloadUrl,
            // placed between the two texts.
            String message = message1 +
                    (SmsApp.isCafeBazaarBuild ?
                            "https://cafebazaar.ir/app/YOUR_APP_ID/?l=fa" :
                            ApiConfig.appDownloadUrl) + message2;

            intent.putExtra("sms_body", message);

            holder.adapter.activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as startActivity finding no app for the intent, is only logged.
            AppUtils.logError(ContactListAdapter.class, "fabClick");
        }

    }
}
