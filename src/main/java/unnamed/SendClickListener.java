/*
 * Forwards every message in SmsApp.chatList, footers left unchanged, to the selected groups and
 * chats, then dismisses the dialog. A click with an empty selection does nothing.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

final class SendClickListener implements View.OnClickListener {
    private final MessageActionDialog owner;

    SendClickListener(MessageActionDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        MessageActionDialog owner = this.owner;

        List<ChatGroup> selectedGroups;
        List<Integer> selectedChats;

        if (owner.selectedItems.size() > 0) {
            selectedGroups = new ArrayList<>();
            selectedChats = new ArrayList<>();
            // Selected groups are passed on as objects and selected chats by id; entries of any
            // other type are dropped.
            for (int i = 0; i < owner.selectedItems.size(); i++) {
                if (owner.selectedItems.get(i) instanceof ChatGroup) {
                    selectedGroups.add((ChatGroup) owner.selectedItems.get(i));
                } else if (owner.selectedItems.get(i) instanceof ChatInfo) {
                    selectedChats.add(((ChatInfo) owner.selectedItems.get(i)).id);
                }
            }
            MessageController.forwardMultipleMessages(SmsApp.chatList, selectedGroups, selectedChats, null);

            owner.dismiss();
        }
    }
}
