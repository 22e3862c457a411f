/*
 * Lets a tap anywhere on the chat-pin-title row invert chatPinSwitch. It writes no store itself
 * and leaves that to the switch's checked listener.
 */
package unnamed;

import android.view.View;

final class ChatPinRowClickListener implements View.OnClickListener {
    final NotificationsFragment fragment;

    ChatPinRowClickListener(NotificationsFragment notticksfr) {
        fragment = notticksfr;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.chatPinSwitch.isChecked()) {
            fragment.chatPinSwitch.setChecked(false);
        } else {
            fragment.chatPinSwitch.setChecked(true);
        }
    }
}
