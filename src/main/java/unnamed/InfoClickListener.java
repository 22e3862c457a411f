package unnamed;

import android.view.View;

/**
 * Click listener for the info icon that shows the contact_info toast; it keeps the owner fragment
 * but does not use it.
 */
final class InfoClickListener implements View.OnClickListener {
    final ContactListFragment2 owner;
    InfoClickListener(ContactListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.showToast(R.string.contact_info);
    }
}
