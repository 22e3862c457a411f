/*
 * Turns a tap on the contacts-tab row into a flip of contactsTabSwitch. Persistence and restart
 * happen only in the checked listener registered on that switch.
 */
package unnamed;

import android.view.View;

final class ContactsRowClickListener implements View.OnClickListener {
    final NotificationsFragment fragment;

    ContactsRowClickListener(NotificationsFragment  notticksfr) {
        fragment = notticksfr;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.contactsTabSwitch.isChecked()) {
            fragment.contactsTabSwitch.setChecked(false);
            return;
        } else {
            fragment.contactsTabSwitch.setChecked(true);
        }
    }
}
