/*
 * Drives the running SIP core to place, end and update calls and to switch the speaker.
 * getInstance hands out one shared manager and replaces it whenever the core it holds is no longer
 * the current one, so callers act on the live core. A call is placed only after its address has
 * been resolved, and it then goes through CallInviter. Core errors are only logged.
 */
package unnamed;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

/**
 * Places, ends and routes the audio of SIP calls on the running core.
 */
public final class CallManager {
    /**
     * Last speaker choice; it is static, so it outlives a rebuilt manager.
     */
    public static boolean speakerRequested;

    private static CallManager instance;

    public final LinphoneCore core;
    public final Preferences preferences;

    private CallManager(LinphoneCore core) {
        this.core = core;
        this.preferences = Preferences.getInstance();
    }

    public static synchronized CallManager getInstance() {
        LinphoneCore core = LinphoneManager.getCore();
        // Compares by identity: after the core is replaced, the old manager would keep the
        // previous core object.
        if (instance == null || instance.core != core) {
            instance = new CallManager(core);
        }
        return instance;
    }

    public static LinphoneCore getCore() {
        return LinphoneManager.getCore();
    }

    public static LinphoneCore getCoreOrNull() {
        return LinphoneManager.getCoreIfRunning();
    }

    /**
     * Calls the address typed or set in the address field, with video when the core sends video.
     */
    public void placeCall(AddressType address) {
        String to = address.getText().toString();
        try {
            LinphoneAddress remote = core.interpretUrl(to);
            String displayName = address.getDisplayedName();
            if (displayName != null) {
                remote.setDisplayName(displayName);
            }
            // Without network the call is not started and the caller is not told; CallInviter.init
            // runs before every invite.
            if (core.isNetworkReachable()) {
                CallInviter.init();
                CallInviter.invite(remote, false, false);
            }
        } catch (LinphoneCoreException e) {
            ErrorLogger.log(e);
        }
    }

    public void hangUp() {
        LinphoneCall call = core.getCurrentCall();
        // With no current call this does nothing.
        if (call != null) {
            core.terminateCall(call);
        }
    }

    public void setSpeaker(boolean enabled) {
        speakerRequested = enabled;
        core.enableSpeaker(enabled);
    }

    /**
     * Sends the call's new video setting to the other side.
     */
    public void enableVideoUpdate() {
        LinphoneCall call = core.getCurrentCall();
        if (call != null) {
            // The new params are built from the call's current ones, so the changed video setting
            // is what the update sends.
            core.updateCall(call, core.createCallParams(call));
        }
    }
}
