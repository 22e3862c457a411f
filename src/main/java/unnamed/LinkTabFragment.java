/*
 * Builds the link list by scanning one chat's stored text messages with the platform web-URL
 * pattern, shows it through ChatMessageAdapter, and reloads it on every resume. The chat id
 * travels in the arguments bundle under "gId" and is read back in onCreate, before onCreateView
 * queries with it. A tap runs the pattern again on the tapped message and opens the first match,
 * falling back to openInChat.
 */
package unnamed;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Shared-media tab listing the text messages of one chat that carry a web link; a tap opens the first link.
 */
public final class LinkTabFragment extends BaseFragment {
    ListView listView;
    public List<Message2> items;
    /**
     * Stays 0 when no arguments were set, and onResume then skips reloading.
     */
    private long groupId = 0;

    public static LinkTabFragment newInstance(long groupId) {
        LinkTabFragment fragment = new LinkTabFragment();
        Bundle args = new Bundle();
        args.putLong("gId", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            groupId = getArguments().getLong("gId", 0L);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_file_list, container, false);
        listView = rootView.findViewById(R.id.list_view);
        // Kept in a field because the click listener looks rows up in it by list position, so the
        // field and the adapter must always be replaced together.
        items = load();
        listView.setAdapter(new ChatMessageAdapter(getActivity(), items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message2 msg = items.get(position);
                Matcher matcher = Patterns.WEB_URL.matcher(msg.path);
                if (matcher.find()) {
                    String url = matcher.group();
                    AppUtils.openLink(getActivity(), url.contains("://") ? url : "http://" + url);
                } else
                    openInChat(msg);
            }
        });
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloaded on return, so messages sent or deleted meanwhile show up.
        if (groupId > 0 && items != null && listView != null) {
            // The field and the adapter are swapped as a pair so the listener's position lookup
            // stays aligned with the rows shown.
            items = load();
            listView.setAdapter(new ChatMessageAdapter(getActivity(), items));
        }
    }

    private List<Message2> load() {
        List<Message2> links = new ArrayList<>();
        for (Message2 msg : SmsApp.dataManager.getFiles(groupId, "msgText")) {
            // The message text is held in path; messages whose path is null are skipped before
            // matching.
            if (msg.path != null && Patterns.WEB_URL.matcher(msg.path).find())
                links.add(msg);
        }
        return links;
    }

    /**
     * Opens the chat at the message, as the file tab does.
     */
    final void openInChat(Message2 msg) {
        // If the chat is not in ChatroomCache, or the host activity is not MainActivity, the call
        // ends with nothing opened.
        ChatGroup chat = ChatroomCache.getChatroom(msg.groupId);
        if (chat == null || !(getActivity() instanceof MainActivity))
            return;
        // Pinned chats of a nonzero type open through the service composer and all others through
        // the regular one; both get a MessageState built from the chat id and the message's server
        // id.
        if (chat.type > 0 && chat.isPinned)
            ((MainActivity) getActivity()).openComposeServiceDelayed(new MessageState(msg.groupId, 0, false, msg.serverId));
        else
            ((MainActivity) getActivity()).openComposeDelayed(new MessageState(msg.groupId, 0, false, msg.serverId));
    }
}
