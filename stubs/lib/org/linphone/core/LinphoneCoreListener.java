/*
 * Stand-in for liblinphone's LinphoneCoreListener, which Maven Central does not serve (liblinphone ships from its
 * own repository and needs native code): the engine's event callbacks (global state, registration, call state, call
 * statistics).
 */
package org.linphone.core;

/** Receives the events of a {@link LinphoneCore}. */
public interface LinphoneCoreListener {

    /**
     * Only four callbacks; liblinphone's listener also has message and presence events.
     */
    void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message);

    void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state,
            String message);

    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

    void callStatsUpdated(LinphoneCore lc, LinphoneCall call, LinphoneCallStats stats);
}
