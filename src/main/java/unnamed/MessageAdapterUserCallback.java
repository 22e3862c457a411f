/*
 * Parses user info from the server's answer, then redraws the message at the stored position while
 * the adapter's fragment is visible. Failures are ignored.
 */
package unnamed;

public final class MessageAdapterUserCallback implements ResponseCallback {

    final MessageAdapter adapter;
    final int position;

    public MessageAdapterUserCallback(MessageAdapter messageAdapter, int position) {

        this.adapter = messageAdapter;
        this.position = position;
    }
    @Override
    public final void onSuccess(Result result) {
        // Parsing runs even when the fragment is gone.
        ResponseParser.parseUserInfo(result.message);
        if (adapter.fragment != null) {
            if (adapter.fragment.isVisible()) {
                adapter.fragment.updateMessageView(0, position);
            }
        }
    }

    @Override
    public final void onFailure(Result result) {
    }
}
