/*
 * Opens the detail screen of a tapped contact, passing its raw contact id and user id in a Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.pelbenix.messenger.activity.ContactDetailFragment;
import com.pelbenix.messenger.app.SmsApp;

final class OpenContactDetailListener implements View.OnClickListener {
    final ContactCursorViewHolder holder;
    final ChatInfo contact;

    OpenContactDetailListener(ContactCursorViewHolder contactViewHolder, ChatInfo contact) {
        this.holder = contactViewHolder;
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        // The keyboard is hidden through the host fragment's view, so the adapter's fragment must
        // be set.
        AppUtils.hideKeyboard(holder.adapter.fragment.getView());

        // With auto login off, or on a tablet layout, the detail replaces the left drawer content
        // as a child fragment and joins the back stack; otherwise it opens through
        // ContactDetailFragment.openInActivity.
        if (!AppConfig.getInstance().getAutoLogin() || SmsApp.isTabletLayout) {
            Bundle data = new Bundle();
            data.putLong("raw_contact_id", contact.rawContactId);
            data.putInt("identifier", contact.id);
            holder.adapter.fragment.getChildFragmentManager().beginTransaction()
                    .replace(R.id.left_drawer_container,
                            ContactDetailFragment.newInstance(data),
                            "CONTACT_DETAIL_TAG")
                    .addToBackStack("CONTACT_DETAIL_TAG").commitAllowingStateLoss();
        } else {
            Bundle data = new Bundle();
            data.putLong("raw_contact_id", contact.rawContactId);
            data.putInt("identifier", contact.id);
            ContactDetailFragment.openInActivity(holder.adapter.activity, data);
        }
    }
}
