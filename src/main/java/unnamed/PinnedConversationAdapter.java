/*
 * Reuses ChatListAdapter2's binding for the pinned row and adds an edit state that changes what a
 * tap on an avatar does.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbenix.messenger.activity.MainActivity;

/**
 * The row of pinned chats above the chat list. While the list is being edited a tap on a pinned
 * chat asks to unpin it instead of opening it.
 */
public class PinnedConversationAdapter extends ChatListAdapter2 {

    private boolean editing;

    public PinnedConversationAdapter(MainActivity activity, ConversationListFragment fragment) {
        super(activity, fragment);
    }

    /** Reads the pinned chats again. */
    public void reload() {
        refresh();
    }

    public void setEditing(boolean editing) {
        // Only rows bound after the change pick up the new state, since nothing here requests a
        // rebind.
        this.editing = editing;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (editing) {
            ((PinnedChatViewHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is turned into a long click, so while editing, a plain tap on the
                    // avatar runs its long-click action.
                    v.performLongClick();
                }
            });
        }
    }
}
