package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

/**
 * Shared-media tab showing the video messages of one chat as a grid of thumbnails; a tap opens the chat at the video.
 */
public final class VideoTabFragment extends BaseFragment {
    GridView gridView;
    public List<Message2> items;
    private long groupId = 0;

    public static VideoTabFragment newInstance(long groupId) {
        VideoTabFragment fragment = new VideoTabFragment();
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
        gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        View rootView = gridView;
        items = load();
        gridView.setAdapter(new MediaThumbnailAdapter(getActivity(), items));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
        if (groupId > 0 && items != null && gridView != null) {
            int size = items.size();
            items = load();
            if (items.size() != size)
                gridView.setAdapter(new MediaThumbnailAdapter(getActivity(), items));
        }
    }

    private List<Message2> load() {
        return SmsApp.dataManager.getFiles(groupId, "msgVideo");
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
