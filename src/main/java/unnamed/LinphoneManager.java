/*
 * Holds one SIP core in a lazily created static instance guarded by the class lock. createCore
 * builds it once and destroyCore tears it down. When no core exists, getInstance and getCore
 * throw, while getCoreIfRunning returns null. Callers must therefore create the core before
 * calling getCore.
 */
package unnamed;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreFactory;

/**
 * Owns the SIP core while the call service runs.
 */
public final class LinphoneManager {
    private static LinphoneManager instance;

    public LinphoneCore core;
    private boolean backgroundMode;

    private LinphoneManager(LinphoneCore core) {
        this.core = core;
    }

    public static synchronized void createCore(LinphoneService service) {
        if (instance == null) {
            // Repeated calls while a core already exists do nothing.
            instance = new LinphoneManager(LinphoneCoreFactory.instance().createLinphoneCore(null, service));
        }
    }

    public static synchronized void destroyCore() {
        if (instance != null) {
            // Reachability is dropped before destroy, and the instance is cleared last so later
            // getters see no core.
            instance.core.setNetworkReachable(false);
            instance.core.destroy();
            instance = null;
        }
    }

    public static synchronized boolean isCoreCreated() {
        return instance != null;
    }

    public static synchronized LinphoneManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("The SIP core is not created");
        }
        return instance;
    }

    public static LinphoneCore getCore() {
        return getInstance().core;
    }

    public static synchronized LinphoneCore getCoreIfRunning() {
        return instance == null ? null : instance.core;
    }

    public void setBackgroundMode(boolean background) {
        this.backgroundMode = background;
        // Example: going to the background with the background-mode setting off gives false, so
        // the core is marked unreachable; in the foreground it is always reachable.
        core.setNetworkReachable(!background || LinphoneSettings.getInstance().isBackgroundModeEnabled());
    }

    /**
     * Turns the camera on for the running call.
     */
    public void startVideo() {
        core.enableVideo(true, true);
        if (core.getCurrentCall() != null) {
            // The params are derived from the current call so that only the video flag changes
            // before the call is updated.
            org.linphone.core.LinphoneCallParams params = core.createCallParams(core.getCurrentCall());
            params.setVideoEnabled(true);
            core.updateCall(core.getCurrentCall(), params);
        }
    }
}
