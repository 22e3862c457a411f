/*
 * A Runnable that removes one user from the compose fragment's typing list, cancels and drops that
 * user's Handler, and then refreshes the typing indicator. When nobody is left typing, the
 * indicator goes back to the member count and hides. Otherwise it shows the remaining typers with
 * the message.
 */
package unnamed;

import android.os.Handler;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;

import java.util.List;

public final class TypingRemover implements Runnable {
    final ComposeFragment composeFragment;
    private int handlerKey;
    private String userName;
    private String message;

    public TypingRemover(ComposeFragment fragment, int handlerKey, String userName, String message) {
        this.composeFragment = fragment;
        this.userName = userName;
        this.handlerKey = handlerKey;
        this.message = message;
    }

    @Override
    public final void run() {

        // The loop breaks right after removing, because the next step of a for-each over a list
        // changed this way would throw ConcurrentModificationException; only the first match is
        // removed.
        for (String name : (List<String>) ComposeFragment.getTypingUsers(composeFragment))
            if (name.equals(userName)) {
                ComposeFragment.getTypingUsers(composeFragment).remove(userName);
                ((Handler) composeFragment.getHandlers().get(handlerKey)).removeCallbacksAndMessages(null);
                composeFragment.getHandlers().remove(handlerKey);
                break;
            }

        if (ComposeFragment.getTypingView(composeFragment) != null && ChatroomCache.getCurrentChatroomId() != 0L) {
            if (ComposeFragment.getTypingUsers(composeFragment).size() == 0) {
                // getResources needs the fragment to be attached, hence the isAdded check.
                if (composeFragment.isAdded()) {
                    // memberCount serves both as the plural selector and as the number shown, so 5
                    // picks the plural form and prints 5.
                    ComposeFragment.getTypingView(composeFragment).setText(String.valueOf(composeFragment.getResources().getQuantityString(R.plurals.member_numbers, ChatroomCache.getCurrentChatroom().memberCount, ChatroomCache.getCurrentChatroom().memberCount)));
                    ComposeFragment.getTypingView(composeFragment).hide();
                }
            } else {
                ComposeFragment.getTypingView(composeFragment).setCharacterDelay();
                ComposeFragment.getTypingView(composeFragment).showTyping(ComposeFragment.getTypingUsers(composeFragment), true, message);
            }
        }
    }
}
