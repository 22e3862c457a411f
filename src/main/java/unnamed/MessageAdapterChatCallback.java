/*
 * Handles the server's answer to a chat lookup from the message list. On success it parses the
 * channel or group and opens it with the stored secret value, but only while the adapter's
 * fragment is visible. On failure it shows the server's message, if any.
 */
package unnamed;

import org.json.JSONObject;

public final class MessageAdapterChatCallback implements ResponseCallback {

    final MessageAdapter adapter;
    final long secret;

    public MessageAdapterChatCallback(MessageAdapter messageAdapter, long secret) {
        this.adapter = messageAdapter;
        this.secret = secret;
    }

    @Override
    public final void onSuccess(Result result) {
        ChatGroup chat = ResponseParser.parseChannelOrGroup(result.message);

        if (adapter.fragment != null) {
            if (adapter.fragment.isVisible()) {
                // Chats with privacy 2 pass their invite link instead of the description.
                String description = chat.privacy == 2 ? chat.inviteLink : chat.description;
                AppUtils.openChat(adapter.fragment.getActivity(), adapter.fragment, chat, description, secret, 0, "");
            }
        }
    }

    @Override
    public final void onFailure(Result result) {
        try {
            JSONObject obj = new JSONObject(result.message);
            if (obj.has("message")) {
                AppUtils.showToast(obj.getString("message"));
            }
        } catch (Exception ignored) {
        }
    }
}
