package unnamed;

import android.widget.ListAdapter;

import java.util.List;

/**
 * Shared-media tab listing the voice messages of one chat; a tap opens the chat at the message.
 */
public final class VoiceTabFragment extends MessageTabFragment {

    @Override
    String messageType() {
        return "msgVoice";
    }

    @Override
    ListAdapter adapterFor(List<Message2> items) {
        return new AudioMessageAdapter(getActivity(), items);
    }
}
