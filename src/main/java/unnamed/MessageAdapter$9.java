/*
 * Keeps the adapter and the forwarded message id until the asynchronous lookup answers. A failure
 * shows only a generic failed toast.
 */
package unnamed;

import com.pelbenix.messenger.activity.MainActivity;

/**
 * Answer to the public-info request made when a forwarded channel message is tapped: the channel
 * is cached and its preview opened at the forwarded message.
 */
public final class MessageAdapter$9 implements ResponseCallback {
    final MessageAdapter adapter;
    final long messageId;

    public MessageAdapter$9(MessageAdapter adapter, long messageId) {
        this.adapter = adapter;
        this.messageId = messageId;
    }

    @Override
    public final void onSuccess(Result result) {
        ChatGroup group = ResponseParser.parseChannelOrGroup(result.message);
        // The preview opens only if the response parsed into a group and the fragment sits in a
        // MainActivity; otherwise the answer is dropped with no message. It is keyed by the parsed
        // chatroomId, with search as the source label and the message id boxed.
        if (group != null && adapter.fragment != null && adapter.fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) adapter.fragment.getActivity())
                    .openChannelPreview(new MessageState(group.chatroomId, "search", Long.valueOf(messageId)));
        }
    }

    @Override
    public final void onFailure(Result result) {
        AppUtils.showToast(com.pelbenix.messenger.R.string.failed);
    }
}
