/*
 * Lists the file messages of one group. The group id comes from the "gId" argument, the messages
 * are loaded from SmsApp.dataManager, and a FileMessageAdapter shows them. Taps open the chat
 * through FileItemClickListener, and long-presses open an action menu through
 * FileItemLongClickListener. Those listeners and DeleteConfirmListener all work on the shared
 * files and adapter fields.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public final class FileListFragment
extends BaseFragment {
    ListView listView;
    /**
     * Shared with the click listeners; DeleteConfirmListener removes from it and replaces the
     * adapter.
     */
    public List<Message2> files;
    public FileMessageAdapter adapter;
    private long groupId = 0;
    /**
     * Static, so one value is seen by every instance.
     */
    public static boolean needsRefresh = false;

    public static FileListFragment newInstance(long groupId) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putLong("gId", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            Bundle args;
            // A missing argument or key leaves groupId at 0.
            this.groupId = (args = this.getArguments()).containsKey("gId") ? args.getLong("gId") : 0L;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131427366, container, false);
        // Loaded with the "msgFile" kind for the group; the result must be non-null, since size()
        // is called on it next.
        this.files = SmsApp.dataManager.getFiles(this.groupId, "msgFile");
        new StringBuilder("lst_files.Size() = ").append(this.files.size());
        this.listView = rootView.findViewById(2131296782);
        this.adapter = new FileMessageAdapter(this.getActivity(), this.files);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new FileItemClickListener(this));
        this.listView.setOnItemLongClickListener(new FileItemLongClickListener(this));
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When the flag is set, the current adapter is told to redraw before the reload below.
        if (FileListFragment.needsRefresh) {
            this.adapter.notifyDataSetChanged();
        }
        // Reloads the list and rebuilds the adapter.
        if (this.groupId > 0 && this.files != null) {
            this.files = SmsApp.dataManager.getFiles(this.groupId, "msgFile");
            this.adapter = new FileMessageAdapter(this.getActivity(), this.files);
            this.listView.setAdapter(this.adapter);
        }
    }
}
