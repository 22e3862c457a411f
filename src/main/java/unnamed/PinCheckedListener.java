/*
 * Keeps the pin setting, the chat-pin-title row and bus subscribers in step with the pin switch.
 * Each change stores PinEnabledByUser in PinnedConversationStore, shows or hides the row passed in
 * at construction, and posts a Selection2 carrying the new state on the SmsApp client-config bus.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

final class PinCheckedListener implements Switch.OnCheckedChangeListener {
    final NotificationsFragment fragment;
    final LinearLayout detailLayout;

    PinCheckedListener(NotificationsFragment notticksfr, LinearLayout nottickat) {
        fragment = notticksfr;
        detailLayout = nottickat;
    }

    @Override
    public final void onCheckedChanged(Switch switchView, boolean checked) {
        PinnedConversationStore.getInstance().putValue("PinEnabledByUser", checked);
        if (checked) {
            detailLayout.setVisibility(View.VISIBLE);
            SmsApp.getClientConfig().post(new Selection2(true));
        } else {
            detailLayout.setVisibility(View.GONE);
            SmsApp.getClientConfig().post(new Selection2(false));
        }
    }
}
