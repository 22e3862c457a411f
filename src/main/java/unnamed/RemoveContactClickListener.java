/*
 * Toggles a contact's selection in the forward fragment. Ids that AppUtils.isValidId refuses, or
 * that equal -1, get an invalid-contact toast instead.
 */
package unnamed;

import android.view.View;

final class RemoveContactClickListener implements View.OnClickListener {
    final ContactCursorViewHolder holder;
    final ChatInfo contact;
    final long contactId;

    RemoveContactClickListener(ContactCursorViewHolder contactViewHolder, ChatInfo contact, long contactId) {
        this.holder = contactViewHolder;
        this.contact = contact;
        this.contactId = contactId;
    }

    @Override
    public final void onClick(View view) {
        if (!AppUtils.isValidId(contact.id) || contact.id == -1) {
            AppUtils.showToast(holder.adapter.activity.getString(R.string.invalid_contact));
            return;
        }
        holder.adapter.forwardFragment.toggleSelection(contactId, contact.id);
        // The whole list is redrawn so every row picks up the new selection state.
        holder.adapter.notifyDataSetChanged();
    }
}
