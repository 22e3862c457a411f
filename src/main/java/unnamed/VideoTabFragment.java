package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;

/**
 * Shared-media tab showing the video messages of one chat as a grid of thumbnails; a tap opens the chat at the video.
 */
public final class VideoTabFragment extends MessageTabFragment {

    public static VideoTabFragment newInstance(long groupId) {
        return withGroup(new VideoTabFragment(), groupId);
    }

    @Override
    String messageType() {
        return "msgVideo";
    }

    @Override
    ListAdapter adapterFor(List<Message2> items) {
        return new MediaThumbnailAdapter(getActivity(), items);
    }

    @Override
    AbsListView createListView(LayoutInflater inflater, ViewGroup container) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        return gridView;
    }
}
