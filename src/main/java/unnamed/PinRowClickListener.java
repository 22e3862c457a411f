/*
 * Handles a tap on the pin row by inverting pinSwitch. In the same branch it stores
 * PinEnabledByUser, shows or hides the chat-pin-title row, and posts a Selection2 with the new
 * state.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.pelbenix.messenger.app.SmsApp;

final class PinRowClickListener implements View.OnClickListener {
    final NotificationsFragment fragment;
    final LinearLayout detailLayout;

    PinRowClickListener(NotificationsFragment notticksfr, LinearLayout nottick) {
        fragment = notticksfr;
        detailLayout = nottick;
    }

    @Override
    public final void onClick(View view) {
        // Worked case: with the switch on, a tap turns it off, sets the row to GONE, stores false
        // and posts Selection2(false). With the switch off, every step is mirrored with true.
        if (fragment.pinSwitch.isChecked()) {
            fragment.pinSwitch.setChecked(false);
            detailLayout.setVisibility(View.GONE);
            PinnedConversationStore.getInstance().putValue("PinEnabledByUser", false);
            SmsApp.getClientConfig().post(new Selection2(false));
        } else {
            fragment.pinSwitch.setChecked(true);
            detailLayout.setVisibility(View.VISIBLE);
            PinnedConversationStore.getInstance().putValue("PinEnabledByUser", true);
            SmsApp.getClientConfig().post(new Selection2(true));
        }
    }
}
