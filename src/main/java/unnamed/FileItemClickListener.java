/*
 * Opens the chat containing a tapped file message, positioned at that message's server id. The
 * room is looked up in ChatroomCache by the message's group id; if it is not found, the tap does
 * nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.pelbenix.messenger.activity.MainActivity;

final class FileItemClickListener
implements AdapterView.OnItemClickListener {
    final FileListFragment fragment;

    FileItemClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatGroup gr;
        Message2 msg = this.fragment.files.get(position);
        ChatGroup chatGroup = gr = ChatroomCache.getChatroom(msg.groupId);
        if (gr != null) {
            // Pinned rooms with a type above 0 open in the service compose screen; all others,
            // including type 0, open in the regular compose screen.
            if (chatGroup.type > 0 && chatGroup.isPinned) {
                ((MainActivity)this.fragment.getActivity()).openComposeServiceDelayed(new MessageState(msg.groupId, 0, false, msg.serverId));
            } else {
                ((MainActivity)this.fragment.getActivity()).openComposeDelayed(new MessageState(msg.groupId, 0, false, msg.serverId));
            }
        }
    }
}
