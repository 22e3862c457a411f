/*
 * Subclass of MessageAdapter that adds nothing and passes the fragment and sound player straight
 * to its parent.
 */
package unnamed;

import com.pelbenix.messenger.activity.ComposeFragment;

/**
 * The chat's message list adapter under the name the message store's log lines give it.
 */
public class MessagesAdapter extends MessageAdapter {

    public MessagesAdapter(ComposeFragment fragment, SoundPlayer model) {
        super(fragment, model);
    }
}
