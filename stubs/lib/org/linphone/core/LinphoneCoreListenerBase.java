/*
 * Stand-in for liblinphone's LinphoneCoreListenerBase, which Maven Central does not serve (liblinphone ships from
 * its own repository and needs native code): a listener with empty callbacks that the app subclasses anonymously,
 * overriding the events it wants.
 */
package org.linphone.core;

/** A {@link LinphoneCoreListener} that ignores every event. */
public class LinphoneCoreListenerBase implements LinphoneCoreListener {

    @Override
    public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
    }

    @Override
    public void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state,
            String message) {
    }

    @Override
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
    }

    @Override
    public void callStatsUpdated(LinphoneCore lc, LinphoneCall call, LinphoneCallStats stats) {
    }
}
