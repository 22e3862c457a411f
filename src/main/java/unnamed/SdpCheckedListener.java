/*
 * On every change, saves the sdp-tab switch state under SHOW_SDP_TAB in SettingsStore, then passes
 * the fragment's activity to ProfileSettingsFragment.restartMainActivity.
 */
package unnamed;

import com.rey.material.widget.Switch;

final class SdpCheckedListener implements Switch.OnCheckedChangeListener {
    final NotificationsFragment fragment;

    SdpCheckedListener(NotificationsFragment notticksfr) {
        fragment = notticksfr;
    }

    @Override
    public final void onCheckedChanged(Switch switchView, boolean checked) {
        SettingsStore.getInstance().putValue("SHOW_SDP_TAB", checked);
        ProfileSettingsFragment.restartMainActivity(fragment.getActivity());
    }
}
