/*
 * Adds or removes the adapter's user in the data manager's active ids when the switch flips, then
 * shows a toast. It also reloads SmsApp.activeIds, so later binds of the switch read the new set.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

final class PinSwitchListener implements Switch.OnCheckedChangeListener {
    final ChatInfoAdapter adapter;

    PinSwitchListener(ChatInfoAdapter chatInfoAdapter) {
        this.adapter = chatInfoAdapter;
    }


    @Override
    public final void onCheckedChanged(Switch switchView, boolean checked) {
        if (!checked) {
            SmsApp.dataManager.removeActiveId(adapter.userId);
            SmsApp.activeIds = SmsApp.dataManager.getActiveIds();

            AppUtils.showToast(R.string.removed_from_pin);
        } else {
            SmsApp.dataManager.addActiveId(adapter.userId);
            SmsApp.activeIds = SmsApp.dataManager.getActiveIds();

            AppUtils.showToast(R.string.added_to_pin);
        }
    }
}
