/*
 * Places an outgoing call through the core returned by CoreProvider. invite builds call
 * parameters, tags them with the local user's id in an X-Userid header, and lets
 * CallParamsConfigurator set video and audio bandwidth. It then limits video to what the caller
 * asked for, optionally turns on low bandwidth, and invites the address.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.mediastream.Log;

public final class CallInviter {
   private static CallInviter instance;

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * build one.
     */
    public static final synchronized CallInviter getInstance() {
        if (instance == null) {
            instance = new CallInviter();
        }

        return instance;
    }

    private CallInviter() {

    }

    /**
     * Makes the inviter before the first call, so invite finds it ready.
     */
    public static void init() {
        getInstance();
    }

    public static void invite(LinphoneAddress address, boolean videoEnabled, boolean lowBandwidthEnabled) throws LinphoneCoreException {
        LinphoneCore lc = CoreProvider.getCore();
        LinphoneCallParams params = lc.createCallParams(null);


        params.addCustomHeader("X-Userid", String.valueOf(SmsApp.myContact.userId));
        CallParamsConfigurator.getInstance().configure(params);

        // Video stays on only if the caller asked for it and the configurator left it enabled.
        if (videoEnabled && params.getVideoEnabled()) {
            params.setVideoEnabled(true);
        } else {
            params.setVideoEnabled(false);
        }

        if (lowBandwidthEnabled) {
            params.enableLowBandwidth(true);
            Log.d(new Object[]{"Low bandwidth enabled in call params"});
        }
        lc.inviteAddressWithParams(address, params);
    }

}
