/*
 * Click listener for the empty-contacts view that opens contacts through AppUtils, using the
 * owner's activity as the context.
 */
package unnamed;

import android.content.Context;
import android.view.View;

final class OpenContactsClickListener implements View.OnClickListener {
    final ContactListFragment2 owner;
    OpenContactsClickListener(ContactListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Any exception thrown here is caught and logged under ContactListFragment2, so the
            // tap has no visible effect.
            AppUtils.openContacts((Context) this.owner.getActivity());
        } catch (Exception e) {
            AppUtils.logError(ContactListFragment2.class, "doInit->ln_no_contact");
        }
    }
}
