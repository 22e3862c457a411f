/*
 * On every change, saves the contacts-tab switch state under SHOW_CONTACTS_TAB in SettingsStore,
 * then passes the fragment's activity to ProfileSettingsFragment.restartMainActivity.
 */
package unnamed;

import com.rey.material.widget.Switch;

final class ContactsCheckedListener implements Switch.OnCheckedChangeListener {
    final NotificationsFragment fragment;

    ContactsCheckedListener(NotificationsFragment notticksfr) {
        fragment = notticksfr;
    }

    @Override
    public final void onCheckedChanged(Switch switchView, boolean checked) {
        SettingsStore.getInstance().putValue("SHOW_CONTACTS_TAB", checked);
        ProfileSettingsFragment.restartMainActivity(fragment.getActivity());
    }
}
