/*
 * Stand-in for liblinphone's LinphoneCallParams, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): the settings of a call (video, audio bandwidth, low-bandwidth mode, custom SIP
 * headers, the audio codec in use).
 */
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

/** Settings of a call. */
public class LinphoneCallParams {

    private boolean videoEnabled;
    private int audioBandwidth;
    private boolean lowBandwidth;
    private final Map<String, String> headers = new HashMap<>();

    LinphoneCallParams() {
    }

    LinphoneCallParams copy() {
        LinphoneCallParams copy = new LinphoneCallParams();
        copy.videoEnabled = videoEnabled;
        copy.audioBandwidth = audioBandwidth;
        copy.lowBandwidth = lowBandwidth;
        copy.headers.putAll(headers);
        return copy;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    /**
     * The value is only kept and copied in this stub, while liblinphone applies it as a bandwidth
     * limit for the call's audio stream.
     */
    public void setAudioBandwidth(int bandwidth) {
        audioBandwidth = bandwidth;
    }

    public void enableLowBandwidth(boolean enable) {
        lowBandwidth = enable;
    }

    public boolean isLowBandwidthEnabled() {
        return lowBandwidth;
    }

    public void addCustomHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getCustomHeader(String name) {
        return headers.get(name);
    }

    /** The audio codec in use; none, since this engine moves no media. */
    public PayloadType getUsedAudioCodec() {
        return null;
    }
}
