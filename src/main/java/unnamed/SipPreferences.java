/*
 * A singleton that reaches the SIP core through LinphoneManager.getCore and stores the port and
 * account-creator URL in AppPrefs. Each core call fetches the core again, so it acts on whichever
 * core is current.
 */
package unnamed;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneNatPolicy;

/**
 * SIP account settings applied to the running core.
 */
public final class SipPreferences {
    private static final SipPreferences instance = new SipPreferences();

    private SipPreferences() {
    }

    public static SipPreferences getInstance() {
        return instance;
    }

    public static LinphoneCore getLinphoneCore() {
        return LinphoneManager.getCore();
    }

    /**
     * The core's NAT policy, made when it has none yet.
     */
    public static LinphoneNatPolicy getNatPolicy() {
        LinphoneCore core = getLinphoneCore();
        LinphoneNatPolicy policy = core.getNatPolicy();
        // A core without a NAT policy gets a new empty one attached, so callers always receive a
        // policy stored on the core.
        if (policy == null) {
            policy = new LinphoneNatPolicy();
            core.setNatPolicy(policy);
        }
        return policy;
    }

    public static void setSipPort(int port) {
        // Only the preference is written here; nothing in this class pushes the port to the
        // running core.
        AppPrefs.put("SIP_PORT", port);
    }

    /**
     * The address of the account creation service, from the server settings.
     */
    public String getAccountCreatorUrl() {
        // Without a stored value, ApiConfig.API_URL is returned.
        return AppPrefs.getString("SIP_ACCOUNT_CREATOR_URL", ApiConfig.API_URL);
    }

    public void applySettings(boolean video, boolean network) {
        LinphoneCore core = getLinphoneCore();
        // The same flag is passed for both of enableVideo's arguments, so both video capture and
        // display are switched together.
        core.enableVideo(video, video);
        // Passing false leaves reachability unchanged; it does not mark the network unreachable.
        if (network) {
            core.setNetworkReachable(true);
        }
    }
}
