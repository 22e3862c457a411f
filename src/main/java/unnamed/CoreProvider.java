/*
 * Static pass-through that returns LinphoneManager's current SIP core.
 */
package unnamed;

import org.linphone.core.LinphoneCore;

/**
 * Hands out the running SIP core.
 */
public final class CoreProvider {

    private CoreProvider() {
    }

    public static LinphoneCore getCore() {
        return LinphoneManager.getCore();
    }
}
