/*
 * Saves the chat-pin-title switch state under CHAT_PIN_TITLE_ENABLE in PinnedConversationStore,
 * then posts a CategoriesChangedEvent on the SmsApp client-config bus so subscribers can react.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

final class ChatPinCheckedListener implements Switch.OnCheckedChangeListener {
    final NotificationsFragment fragment;

    ChatPinCheckedListener(NotificationsFragment notticksfr) {
        fragment = notticksfr;
    }

    @Override
    public final void onCheckedChanged(Switch switchView, boolean checked) {
        PinnedConversationStore.getInstance().putValue("CHAT_PIN_TITLE_ENABLE", checked);
        SmsApp.getClientConfig().post(new CategoriesChangedEvent());
    }
}
