/*
 * Keeps the adapter and user id until the asynchronous lookup answers. A failure shows only a
 * generic failed toast.
 */
package unnamed;

/**
 * Answer to the contact lookup made when a forwarded message's unknown sender is tapped: the
 * contact is cached and its chat opened.
 */
public final class MessageAdapter$8 implements ResponseCallback {
    final MessageAdapter adapter;
    final int userId;

    public MessageAdapter$8(MessageAdapter adapter, int userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public final void onSuccess(Result result) {
        ResponseParser.parseUserInfo(result.message);
        // The fragment may be gone or detached by the time the answer arrives. In that case the
        // response is still parsed, but no chat is opened.
        if (adapter.fragment != null && adapter.fragment.getActivity() != null) {
            adapter.fragment.openContactChat(0L, userId);
        }
    }

    @Override
    public final void onFailure(Result result) {
        AppUtils.showToast(com.pelbenix.messenger.R.string.failed);
    }
}
