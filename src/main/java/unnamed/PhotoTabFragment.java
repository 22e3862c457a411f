package unnamed;

import android.widget.ListAdapter;

import java.util.List;

/**
 * Shared-media tab listing the photo messages of one chat; a tap opens the chat at the message.
 */
public final class PhotoTabFragment extends MessageTabFragment {

    public static PhotoTabFragment newInstance(long groupId) {
        return withGroup(new PhotoTabFragment(), groupId);
    }

    @Override
    String messageType() {
        return "msgImage";
    }

    @Override
    ListAdapter adapterFor(List<Message2> items) {
        return new ImageMessageAdapter(getActivity(), items);
    }
}
