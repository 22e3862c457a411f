/*
 * Callback for the add-members request that only logs "done" or "error" under the "send" tag and
 * changes no state.
 */
package unnamed;

final class ChannelInfoFragment$5 implements RequestCallback {
    final ChannelInfoFragment fragment;

    @Override
    public final void onSuccess(Request2 request) {
        LogDispatcher.log("send", "done");
    }

    @Override
    public final void onFailure(Request2 request, Throwable t) {
        LogDispatcher.log("send", "error");
    }

    ChannelInfoFragment$5(ChannelInfoFragment chatInfoFragment) {
        fragment = chatInfoFragment;
    }
}
