/*
 * Base for shared-media tabs. A subclass names the message type and builds the adapter, while this
 * class reads the chat id from its arguments and loads that chat's messages of the type into a
 * list. The list field and the adapter are replaced together on every reload, so a tapped position
 * always indexes what the adapter shows.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

/**
 * Shared-media tab listing the messages of one type in one chat; a tap opens the chat at the message.
 */
abstract class MessageTabFragment extends BaseFragment {
    AbsListView listView;
    public List<Message2> items;
    private long groupId = 0;

    /**
     * Stores the chat id under gId, the key onCreate reads. A fragment made without it keeps chat
     * id 0.
     */
    static <T extends MessageTabFragment> T withGroup(T fragment, long groupId) {
        Bundle args = new Bundle();
        args.putLong("gId", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    /** The message type the tab lists, as ChatDatabase.getFiles takes it. */
    abstract String messageType();

    abstract ListAdapter adapterFor(List<Message2> items);

    /** The list the tab shows its messages in. */
    AbsListView createListView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_file_list, container, false);
        return rootView.findViewById(R.id.list_view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            groupId = getArguments().getLong("gId", 0L);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = createListView(inflater, container);
        items = load();
        listView.setAdapter(adapterFor(items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openInChat(items.get(position));
            }
        });
        // The inflated layout is not attached to the container, so the climb stops at the layout's
        // root and the whole layout is returned. A list with no parent is returned itself.
        View root = listView;
        while (root.getParent() instanceof View)
            root = (View) root.getParent();
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloaded on return, so messages sent or deleted meanwhile show up.
        if (groupId > 0 && items != null && listView != null) {
            items = load();
            listView.setAdapter(adapterFor(items));
        }
    }

    private List<Message2> load() {
        return SmsApp.dataManager.getFiles(groupId, messageType());
    }

    /**
     * Opens the chat at the message, as the file tab does.
     */
    final void openInChat(Message2 msg) {
        ChatGroup chat = ChatroomCache.getChatroom(msg.groupId);
        // With no cached chat, or a host other than MainActivity, the tap does nothing.
        if (chat == null || !(getActivity() instanceof MainActivity))
            return;
        // Pinned chats with a positive type open in the service compose screen, and all others in
        // the regular one. Both receive the message's chat id and server id.
        if (chat.type > 0 && chat.isPinned)
            ((MainActivity) getActivity()).openComposeServiceDelayed(new MessageState(msg.groupId, 0, false, msg.serverId));
        else
            ((MainActivity) getActivity()).openComposeDelayed(new MessageState(msg.groupId, 0, false, msg.serverId));
    }
}
