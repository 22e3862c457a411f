/*
 * Runnable that, when run, passes the captured group's id and state 0 to the app data manager's
 * updateGroupState.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ChatDatabase$1 implements Runnable {
    final ChatDatabase owner;
    final ChatGroup group;

    ChatDatabase$1(ChatDatabase owner, ChatGroup cc) {
        this.owner = owner;
        this.group = cc;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateGroupState(this.group.groupId,0);
    }
}
