/*
 * Stand-in for liblinphone's LinphoneCallStats, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): the media statistics of a call. This engine moves no media, so every figure is
 * zero and ICE is not activated.
 */
package org.linphone.core;

/** Media statistics of a call (all zero: no media flows). */
public class LinphoneCallStats {

    /** State of ICE negotiation. */
    public enum IceState {
        NotActivated
    }

    public float getUploadBandwidth() {
        return 0;
    }

    public float getDownloadBandwidth() {
        return 0;
    }

    public float getSenderLossRate() {
        return 0;
    }

    public float getReceiverLossRate() {
        return 0;
    }

    public float getSenderInterarrivalJitter() {
        return 0;
    }

    public float getReceiverInterarrivalJitter() {
        return 0;
    }

    public float getRoundTripDelay() {
        return 0;
    }

    public float getLocalLossRate() {
        return 0;
    }

    public float getLocalLateRate() {
        return 0;
    }

    public float getJitterBufferSize() {
        return 0;
    }

    public long getLatePacketsCumulativeNumber() {
        return 0;
    }

    public String getIpFamilyOfRemote() {
        // Fixed here, while liblinphone reports the address family of the actual remote endpoint,
        // INET or INET6.
        return "INET";
    }

    public IceState getIceState() {
        return IceState.NotActivated;
    }
}
