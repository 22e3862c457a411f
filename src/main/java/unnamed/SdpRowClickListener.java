/*
 * Turns a tap on the sdp-tab row into a flip of sdpTabSwitch. Persistence and restart happen only
 * in the checked listener registered on that switch.
 */
package unnamed;

import android.view.View;

final class SdpRowClickListener implements View.OnClickListener {
    final NotificationsFragment fragment;

    SdpRowClickListener(NotificationsFragment notticksfr) {
        fragment = notticksfr;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.sdpTabSwitch.isChecked()) {
            fragment.sdpTabSwitch.setChecked(false);
            return;
        } else {
            fragment.sdpTabSwitch.setChecked(true);
        }
    }
}
