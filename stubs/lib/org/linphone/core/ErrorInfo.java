/*
 * Stand-in for liblinphone's ErrorInfo, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): the failure details of a call (only its reason is read).
 */
package org.linphone.core;

/** Error details of a call. */
public class ErrorInfo {

    private final Reason reason;

    ErrorInfo(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
