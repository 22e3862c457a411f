/*
 * Forwards every message in SmsApp.chatList to the selected groups and chats, clearing each
 * message's footer first, then dismisses the dialog. Nothing happens when nothing is selected.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

final class SendAndClearClickListener implements View.OnClickListener {
    private final MessageActionDialog owner;

    SendAndClearClickListener(MessageActionDialog owner) {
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
            // Groups are forwarded as objects and single chats by their id; entries of any other
            // type are skipped.
            for (int i = 0; i < owner.selectedItems.size(); i++) {
                if (owner.selectedItems.get(i) instanceof ChatGroup) {
                    selectedGroups.add((ChatGroup) owner.selectedItems.get(i));
                } else if (owner.selectedItems.get(i) instanceof ChatInfo) {
                    selectedChats.add(((ChatInfo) owner.selectedItems.get(i)).id);
                }
            }
            // The footers are cleared on the shared message objects themselves, so the change
            // stays in SmsApp.chatList after forwarding.
            for (Message2 m : SmsApp.chatList) {
                m.footer = null;
            }
            MessageController.forwardMultipleMessages(SmsApp.chatList, selectedGroups, selectedChats, null);

            owner.dismiss();
        }
    }
}
