/*
 * Gives MessageTabFragment the message type it filters by, "msgAudio", and the adapter that draws
 * the matching items.
 */
package unnamed;

import android.widget.ListAdapter;

import java.util.List;

/**
 * Shared-media tab listing the music messages of one chat; a tap opens the chat at the message.
 */
public final class MusicTabFragment extends MessageTabFragment {

    @Override
    String messageType() {
        return "msgAudio";
    }

    @Override
    ListAdapter adapterFor(List<Message2> items) {
        return new MusicMessageAdapter(getActivity(), items);
    }
}
