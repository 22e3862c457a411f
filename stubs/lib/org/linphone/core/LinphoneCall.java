/*
 * Stand-in for liblinphone's LinphoneCall, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): one call of the stand-in engine, with its state, direction, remote address,
 * parameters, duration and log. No media flows, so the quality figures are 0.
 */
package org.linphone.core;

/** A SIP call. */
public class LinphoneCall {

    /** States a call goes through. */
    public enum State {
        Idle,
        IncomingReceived,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        StreamsRunning,
        Updating,
        CallUpdatedByRemote,
        Error,
        CallEnd,
        CallReleased
    }

    private final CallDirection direction;
    private final LinphoneAddress remoteAddress;
    private final LinphoneCallLog callLog = new LinphoneCallLog();
    LinphoneCallParams currentParams;
    LinphoneCallParams remoteParams = new LinphoneCallParams();
    State state = State.Idle;
    long connectedAt;
    long endedAt;
    ErrorInfo errorInfo = new ErrorInfo(Reason.None);

    LinphoneCall(CallDirection direction, LinphoneAddress remoteAddress, LinphoneCallParams params) {
        this.direction = direction;
        this.remoteAddress = remoteAddress;
        this.currentParams = params;
    }

    boolean isEnded() {
        return state == State.Error || state == State.CallEnd || state == State.CallReleased;
    }

    public State getState() {
        return state;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    public String getRemoteContact() {
        return remoteAddress.asString();
    }

    /** Seconds since the call was answered; 0 while it was never answered. */
    public int getDuration() {
        if (connectedAt == 0) {
            return 0;
        }
        long end = endedAt != 0 ? endedAt : System.currentTimeMillis();
        return (int) ((end - connectedAt) / 1000);
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return currentParams.copy();
    }

    public LinphoneCallParams getRemoteParams() {
        return remoteParams.copy();
    }

    /**
     * Always 0 here, as is getAverageQuality, while liblinphone rates call quality from 0 to 5 out
     * of the media it measures.
     */
    public float getCurrentQuality() {
        return 0;
    }

    public float getAverageQuality() {
        return 0;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public LinphoneCallLog getCallLog() {
        return callLog;
    }

    /** Whether media (ICE, encryption) is still being set up; never, as no media flows. */
    public boolean mediaInProgress() {
        return false;
    }

    @Override
    public String toString() {
        return "Call " + direction + " " + remoteAddress.asStringUriOnly() + " " + state;
    }
}
