/*
 * Makes a tap anywhere on the calls-tab row invert callsTabSwitch. Saving and restarting are left
 * to the checked listener registered on that switch.
 */
package unnamed;

import android.view.View;

final class CallsRowClickListener implements  View.OnClickListener {
    final NotificationsFragment fragment;

    CallsRowClickListener(NotificationsFragment notticksfr) {
        fragment = notticksfr;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.callsTabSwitch.isChecked()) {
            fragment.callsTabSwitch.setChecked(false);
            return;
        } else {
            fragment.callsTabSwitch.setChecked(true);
        }
    }
}
