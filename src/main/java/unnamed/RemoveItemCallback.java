package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

/**
 * Dialog callback that deletes a hashtag entry, plus its chat, chosen by list position when the
 * positive button is pressed.
 */
public final class RemoveItemCallback implements MaterialDialog.SingleButtonCallback {
    private final int position;

    public RemoveItemCallback(int position) {
        this.position = position;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction action) {
        int pos = position;
        HashtagManager hashtagManager = HashtagManager.getInstance();
        // The position is read once to get the id; every entry with that id is then removed.
        int chatroomId = HashtagManager.getInstance().hashtags.get(pos).id;
        for (int i = hashtagManager.hashtags.size() - 1; i >= 0; i--)
            if (hashtagManager.hashtags.get(i).id == chatroomId) {
                // The list is walked from the end, so removing at i only shifts entries already
                // examined, and adjacent entries sharing the id are all removed in one
                // pass.
                hashtagManager.hashtags.remove(i);
                SmsApp.dataManager.removeChat(chatroomId);
            }
    }
}
