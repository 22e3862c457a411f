/*
 * Static pass-through to CallManager's SIP core. getCore expects a started core; getCoreOrNull
 * lets the caller check for one that has not started.
 */
package unnamed;

import org.linphone.core.LinphoneCore;

/**
 * Access to the SIP core of the call manager.
 */
public final class CoreHolder {

    private CoreHolder() {
    }

    /** The running core; it must have been started. */
    public static LinphoneCore getCore() {
        return CallManager.getCore();
    }

    /** The running core, or null while it is not started. */
    public static LinphoneCore getCoreOrNull() {
        return CallManager.getCoreOrNull();
    }
}
