/*
 * Callback for the kick request. Success needs no action because the member was already removed
 * from the list, and failure shows an error toast read from the application context.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ChannelInfoFragment$7$1 implements RequestCallback {
    final ChannelInfoFragment$7 parent;

    @Override
    public final void onSuccess(Request2 request) {
    }

    @Override
    public final void onFailure(Request2 request, Throwable t) {
        AppUtils.showToast(SmsApp.appContext.getString(R.string.title_force_kick_error));
    }

    ChannelInfoFragment$7$1(ChannelInfoFragment$7 channelInfoFragment$7) {
        parent = channelInfoFragment$7;
    }
}
