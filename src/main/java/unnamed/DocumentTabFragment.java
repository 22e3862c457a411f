package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared-media tab listing the file messages of one chat that are documents (office files, PDF, text); a tap opens the chat at the message.
 */
public final class DocumentTabFragment extends BaseFragment {
    ListView listView;
    public List<Message2> items;
    private long groupId = 0;
    private static final String[] DOCUMENT_EXTENSIONS = {".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt", ".rtf", ".odt", ".ods", ".odp", ".csv"};

    public static DocumentTabFragment newInstance(long groupId) {
        DocumentTabFragment fragment = new DocumentTabFragment();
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
        items = load();
        listView.setAdapter(new FileMessageAdapter(getActivity(), items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openInChat(items.get(position));
            }
        });
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloaded on return, so messages sent or deleted meanwhile show up.
        if (groupId > 0 && items != null && listView != null) {
            items = load();
            listView.setAdapter(new FileMessageAdapter(getActivity(), items));
        }
    }

    private List<Message2> load() {
        List<Message2> documents = new ArrayList<>();
        for (Message2 msg : SmsApp.dataManager.getFiles(groupId, "msgFile")) {
            String name = "";
            try {
                name = new JSONObject(msg.path).optString("filename", "").toLowerCase();
            } catch (Exception e) {
                // a file message without its JSON details is not listed as a document
            }
            for (String extension : DOCUMENT_EXTENSIONS) {
                if (name.endsWith(extension)) {
                    documents.add(msg);
                    break;
                }
            }
        }
        return documents;
    }

    /**
     * Opens the chat at the message, as the file tab does.
     */
    final void openInChat(Message2 msg) {
        ChatGroup chat = ChatroomCache.getChatroom(msg.groupId);
        if (chat == null || !(getActivity() instanceof MainActivity))
            return;
        if (chat.type > 0 && chat.isPinned)
            ((MainActivity) getActivity()).openComposeServiceDelayed(new MessageState(msg.groupId, 0, false, msg.serverId));
        else
            ((MainActivity) getActivity()).openComposeDelayed(new MessageState(msg.groupId, 0, false, msg.serverId));
    }
}
