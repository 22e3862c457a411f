/*
 * An eagerly created singleton whose flags read AppPrefs with fixed keys and defaults: background
 * mode and auto video default to on, and auto accept and stop-on-task-removed default to off.
 */
package unnamed;

import android.content.Context;

import org.linphone.core.LpConfig;

/**
 * The call service's settings: what the service does in the background and with incoming calls.
 */
public final class LinphoneSettings {
    private static final LinphoneSettings instance = new LinphoneSettings();

    public Context context;
    public String filesPath;

    private LinphoneSettings() {
    }

    public static LinphoneSettings getInstance() {
        return instance;
    }

    public LpConfig getConfig() {
        if (LinphoneManager.isCoreCreated()) {
            return LinphoneManager.getCore().getConfig();
        }
        // Without a running core this returns a new LpConfig that is not attached to any core.
        return new LpConfig();
    }

    public boolean isBackgroundModeEnabled() {
        // LinphoneManager.setBackgroundMode reads this to decide whether the network stays
        // reachable in the background.
        return AppPrefs.getBoolean("SIP_BACKGROUND_MODE", true);
    }

    public boolean isAutoAcceptEnabled() {
        return AppPrefs.getBoolean("SIP_AUTO_ACCEPT", false);
    }

    public boolean isStopOnTaskRemoved() {
        return AppPrefs.getBoolean("SIP_STOP_ON_TASK_REMOVED", false);
    }

    public boolean isVideoPolicyEnabled() {
        return AppPrefs.getBoolean("SIP_AUTO_VIDEO", true);
    }
}
