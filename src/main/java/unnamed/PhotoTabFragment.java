/*
 * Gives the shared-media tab base its message type and adapter. newInstance attaches the chat id
 * through withGroup.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.ListAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared-media tab listing the photo messages of one chat; a tap opens the chat at the message.
 */
public final class PhotoTabFragment extends MessageTabFragment {

    public static PhotoTabFragment newInstance(long groupId) {
        return withGroup(new PhotoTabFragment(), groupId);
    }

    @Override
    String messageType() {
        // The type value that selects photo messages for this tab.
        return "msgImage";
    }

    @Override
    ListAdapter adapterFor(List<Message2> items) {
        // A photo not downloaded shows from the server: ImageMessageAdapter loads reason, the data's path.
        for (Message2 message : items) {
            // Only messages with an empty reason and a JSON object in path are changed, in place.
            // For example, a path of {"path":"a.jpg"} sets reason to a.jpg, and a missing key
            // leaves reason null.
            if (TextUtils.isEmpty(message.reason) && message.path != null && message.path.startsWith("{")) {
                try {
                    message.reason = new JSONObject(message.path).optString("path", null);
                } catch (JSONException e) {
                    // Bad JSON is logged, and that message keeps its empty reason while the rest
                    // still load.
                    ErrorLogger.log(e);
                }
            }
        }
        return new ImageMessageAdapter(getActivity(), items);
    }
}
