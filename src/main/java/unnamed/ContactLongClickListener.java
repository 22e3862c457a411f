/*
 * Resolves a long-pressed contact to a user id and opens the payment fragment for it. A contact
 * without a positive id is matched through its phone numbers against SmsApp.userIdByPhone.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Set;

final class ContactLongClickListener implements View.OnLongClickListener {
    final ContactCursorViewHolder holder;
    final ChatInfo contact;

    ContactLongClickListener(ContactCursorViewHolder contactViewHolder, ChatInfo contact) {
        this.holder = contactViewHolder;
        this.contact = contact;
    }


    @Override
    public final boolean onLongClick(View view) {
        int userId = contact.id;
        if (contact.id <= 0) {
            Set<String> phones = AppUtils.getPhoneNumbers(contact.rawContactId);
            ChatInfo chatInfo = null;
            // Only the first number found in the map, in the set's iteration order, is used; for
            // example, id 0 with a number mapped to 42 becomes 42 if findContact returns a
            // contact.
            for (String phone : phones) {
                if (SmsApp.userIdByPhone.containsKey(phone)) {
                    int contactId = SmsApp.userIdByPhone.get(phone);
                    chatInfo = SmsApp.dataManager.findContact(contactId);
                    break;
                }
            }
            if (chatInfo != null) {
                userId = chatInfo.id;
            }
        }

        // The avatar gallery opens only when a positive user id was resolved.
        if (userId > 0) {
            holder.adapter.activity.openPaymentFragment(String.valueOf(userId));
        }

        // Returning true consumes the long press even when nothing opened.
        return true;
    }
}
