/*
 * Stand-in for liblinphone's LinphoneCallLog, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): the history record of a call (its final status).
 */
package org.linphone.core;

/** The record of a finished call. */
public class LinphoneCallLog {

    /** How a call ended. */
    public enum CallStatus {
        Success,
        Aborted,
        Missed,
        Declined
    }

    CallStatus status = CallStatus.Aborted;

    public CallStatus getStatus() {
        return status;
    }
}
